/*
 * Collects each undoable edit from the watched document into the panel's shared CompoundEdit and
 * creates that edit on first use. Edits keep accumulating until undoBuffer is set back to null,
 * after which the next edit starts a new compound edit.
 */
package rus.sketchpad.gui.components.expression;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CompoundEdit;

final class UndoListener implements UndoableEditListener {

    final CalculatorPanel panel;

    UndoListener(CalculatorPanel panel) {
        this.panel = panel;
    }

    public void undoableEditHappened(UndoableEditEvent e) {
        if (panel.undoBuffer == null) {
            panel.undoBuffer = new CompoundEdit();
        }
        panel.undoBuffer.addEdit(e.getEdit());
    }
}
