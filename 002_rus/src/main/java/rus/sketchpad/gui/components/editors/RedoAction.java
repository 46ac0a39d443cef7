package rus.sketchpad.gui.components.editors;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Redo bound to the owner's undo manager, with the name "redo".
 */
final class RedoAction extends AbstractAction {
    /**
     * Поле owner
     */
    final EditorHelper owner;

    /**
     * Constructor for RedoAction.
     *
     * @param httpEditorHelper EditorHelper
     */
    RedoAction(EditorHelper httpEditorHelper) {
        owner = httpEditorHelper;
        putValue(NAME, "redo");
    }

    /**
     * Method actionPerformed.
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        owner.undoManager.redo();
    }

    /**
     * Method isEnabled.
     *
     * @return boolean
     */
    public boolean isEnabled() {
        // Computed from the undo manager on each call, not stored in the action.
        return owner.undoManager.canRedo();
    }
}
