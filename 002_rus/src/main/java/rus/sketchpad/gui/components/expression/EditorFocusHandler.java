/*
 * Steers focus among the JS editor panel, its text area and the argument editor.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class EditorFocusHandler extends FocusAdapter {

    final JSEditorPanel panel;

    EditorFocusHandler(JSEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusLost(FocusEvent e) {
        // While an argument is being edited, focus that moves from the argument editor to the text
        // area is pulled back.
        if (e.getComponent() == panel.argEditor && e.getOppositeComponent() == panel.textArea) {
            panel.argEditor.requestFocus();
        } else if (e.getComponent() == panel.textArea && e.getOppositeComponent() != panel.argEditor) {
            panel.fireScriptChanged();
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        Component c = e.getComponent();
        // While templates remain on the stack, focus arriving at the text area goes on to the
        // argument editor.
        if (c == panel.textArea && !panel.templatesStack.empty()) {
            panel.argEditor.requestFocus();
        } else if (c == panel) {
            panel.textArea.requestFocus();
        }
    }

}
