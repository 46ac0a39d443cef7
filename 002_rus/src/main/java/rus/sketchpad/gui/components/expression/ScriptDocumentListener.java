/*
 * Reports script text edits to the calculator panel. Every insert or removal calls
 * jsDocumentChanged and, once jsSet is true, also marks jsChanged. Edits made while jsSet is false
 * leave jsChanged unchanged, and attribute changes are ignored.
 */
package rus.sketchpad.gui.components.expression;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class ScriptDocumentListener implements DocumentListener {
    final CalculatorPanel panel;

    ScriptDocumentListener(CalculatorPanel panel) {
        this.panel = panel;
    }

    public void insertUpdate(DocumentEvent e) {
        if (panel.jsSet) {
            panel.jsChanged = true;
        }
        panel.jsDocumentChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        if (panel.jsSet) {
            panel.jsChanged = true;
        }
        panel.jsDocumentChanged();
    }

    public void changedUpdate(DocumentEvent e) {
    }
}
