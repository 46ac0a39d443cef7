/*
 * Refreshes the helper's command states after every kind of document edit, then prints the
 * helper's debug info. The refresh runs with updateInProcess set, so the font family and size
 * listeners skip selection changes made during it and do not turn them into new formatting
 * actions.
 */
package rus.sketchpad.gui.components.editors;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentChangeListener implements DocumentListener {

    final EditorHelper helper;

    DocumentChangeListener(EditorHelper helper)
    {
        this.helper = helper;
    }

    public void changedUpdate(DocumentEvent event) {
        helper.updateInProcess = true;
        try {
            helper.updateCommandsState();
        } finally {
            helper.updateInProcess = false;
        }
        helper.printDebugInfo();
    }

    public void insertUpdate(DocumentEvent event) {
        helper.updateInProcess = true;
        try {
            helper.updateCommandsState();
        } finally {
            helper.updateInProcess = false;
        }
        helper.printDebugInfo();
    }

    public void removeUpdate(DocumentEvent event) {
        helper.updateInProcess = true;
        try {
            helper.updateCommandsState();
        } finally {
            helper.updateInProcess = false;
        }
        helper.printDebugInfo();
    }
}
