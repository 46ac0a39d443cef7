package rus.sketchpad.gui.components;

/**
 * Builds and binds the form of a {@link LazilyBoundPanel} when the panel is first shown.
 */
public interface LazyBinder {
    void bind(LazilyBoundPanel panel) throws Exception;
}
