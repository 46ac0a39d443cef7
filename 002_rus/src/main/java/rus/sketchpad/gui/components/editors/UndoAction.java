package rus.sketchpad.gui.components.editors;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Undo bound to the owner's undo manager, with the name "undo".
 */
final class UndoAction extends AbstractAction {
    /**
     * Поле owner
     */
    final EditorHelper owner;

    /**
     * Constructor for UndoAction.
     *
     * @param httpEditorHelper EditorHelper
     */
    UndoAction(EditorHelper httpEditorHelper) {
        owner = httpEditorHelper;
        putValue(NAME, "undo");
    }

    /**
     * Method actionPerformed.
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        if (owner.undoManager.canUndo()) {
            owner.undoManager.undo();
        } else {
            // Signals an empty undo history audibly instead of failing silently.
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Method isEnabled.
     *
     * @return boolean
     */
    public boolean isEnabled() {
        // Computed from the undo manager on each call, not stored in the action.
        return owner.undoManager.canUndo();
    }
}
