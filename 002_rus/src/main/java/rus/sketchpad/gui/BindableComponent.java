package rus.sketchpad.gui;

/**
 * A form component that takes named objects from the form's owner (the sheet, the palette, an
 * object filter…) before it is bound.
 *
 * @see rus.sketchpad.helpers.binding.ComponentBinder#injectDependencies
 */
public interface BindableComponent {
    /**
     * @return true when the component uses the parameter of that name
     */
    boolean setParameter(String name, Object value);
}
