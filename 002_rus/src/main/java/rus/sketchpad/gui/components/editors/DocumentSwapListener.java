/*
 * Handles a change of the editor's document property by moving the helper's undo manager and
 * document listener from the old document to the new one, so undo history and command refresh
 * follow whichever document is shown.
 */
package rus.sketchpad.gui.components.editors;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.Document;

final class DocumentSwapListener implements PropertyChangeListener {
    final EditorHelper helper;

    DocumentSwapListener(EditorHelper helper)
    {
        this.helper = helper;
    }

    public void propertyChange(PropertyChangeEvent event) {
        // should handle document swapping
        Document oldDocument = (Document) event.getOldValue();
        Document newDocument = (Document) event.getNewValue();

        // Either value of the event may be null, so each side is checked before it is used.
        if (oldDocument != null) {
            oldDocument.removeUndoableEditListener(helper.undoManager);
            oldDocument.removeDocumentListener(helper.docListener);
        }

        if (newDocument != null) {
            newDocument.addUndoableEditListener(helper.undoManager);
            newDocument.addDocumentListener(helper.docListener);
        }
    }
}
