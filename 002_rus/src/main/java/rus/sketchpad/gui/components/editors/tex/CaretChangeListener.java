/*
 * Moves the helper's caret listener onto the editor's current caret whenever a watched property
 * changes, so that caret events keep reaching the helper after the caret object is replaced.
 */
package rus.sketchpad.gui.components.editors.tex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class CaretChangeListener implements PropertyChangeListener {

    final TeXTextHelper helper;

    CaretChangeListener(TeXTextHelper helper) {
        this.helper = helper;
    }

    public void propertyChange(PropertyChangeEvent pce) {
        // Skipped while no caret has been stored yet.
        if (helper.caret != null) {
            helper.caret.removeChangeListener(helper.caretListener);
        }
        helper.caret = helper.editor.getEditorCaret();
        helper.caret.addChangeListener(helper.caretListener);
    }
}
