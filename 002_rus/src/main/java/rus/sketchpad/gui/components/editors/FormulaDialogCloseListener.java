/*
 * Callback run when the formula dialog closes. If OK was pressed, the dialog's text is sent to the
 * action named by the command's id; otherwise nothing is inserted.
 */
package rus.sketchpad.gui.components.editors;

import rus.sketchpad.gui.dialogs.AbstractCallbackDialog;
import rus.sketchpad.gui.dialogs.DialogClosedCallback;

final class FormulaDialogCloseListener implements DialogClosedCallback {

    final FormulaInsertCommand command;

    FormulaDialogCloseListener(FormulaInsertCommand command) {
        this.command = command;
    }

    public void closed(AbstractCallbackDialog source) {
        if (command.helper.formulaDialog.isOkPressed()) {
            String formula = command.helper.formulaDialog.getText();
            command.helper.invokeAction(command.getId(), formula);
        }
    }
}
