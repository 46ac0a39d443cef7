/*
 * Recalculates the expression dialog's results on every change to the watched document, including
 * attribute-only changes: all three DocumentListener callbacks call
 * ExpressionCalculatorDialog.updateResults.
 */
package rus.sketchpad.gui.components.expression;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class ExpressionDocumentListener implements DocumentListener {

    final ExpressionCalculatorDialog dialog;

    ExpressionDocumentListener(ExpressionCalculatorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        dialog.updateResults();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        dialog.updateResults();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        dialog.updateResults();
    }
}
