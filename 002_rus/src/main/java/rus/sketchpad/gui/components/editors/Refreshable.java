package rus.sketchpad.gui.components.editors;

/**
 * This interface represents something that can update its own state at run-time.
 */
public interface Refreshable {

    /**
     * Updates state of the object.
     */
    void updateUI();

}
