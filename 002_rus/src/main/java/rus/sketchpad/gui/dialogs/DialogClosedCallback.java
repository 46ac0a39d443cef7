package rus.sketchpad.gui.dialogs;

/**
 * Told once when an {@link AbstractCallbackDialog} has closed.
 */
public interface DialogClosedCallback {
    void closed(AbstractCallbackDialog dialog);
}
