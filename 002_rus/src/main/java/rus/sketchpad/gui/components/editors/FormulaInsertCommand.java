/*
 * Inserts a formula. With a selection, the selected text is sent straight to the action named by
 * the command's id; with none, a dialog opens, and its close callback sends the typed text.
 */
package rus.sketchpad.gui.components.editors;

import org.pietschy.command.CommandManager;

import rus.sketchpad.gui.dialogs.DialogClosedCallback;

public class FormulaInsertCommand extends CommandAction {

    final EditorHelper helper;

    public FormulaInsertCommand(EditorHelper helper, CommandManager target, String id) {
        super(helper, target, id);
        this.helper = helper;
    }

    protected void handleExecute() {
        // A nonempty selection is used as the formula, and no dialog is shown.
        if (helper.editor.getSelectionStart() != helper.editor.getSelectionEnd()) {
            String selectedText = helper.editor.getSelectedText();
            helper.invokeAction(getId(), selectedText);
            return;
        }

        // Prevents a second dialog, since the helper keeps a reference to only one.
        if (helper.formulaDialog != null && helper.formulaDialog.isVisible()) {
            return; // already opened
        }

        // Each opening creates a new dialog with empty text, and it replaces the helper's field.
        helper.formulaDialog = helper.createFormulaDialog("");
        DialogClosedCallback task = new FormulaDialogCloseListener(this);
        helper.formulaDialog.setAfterCloseTask(task);
        helper.formulaDialog.setVisible(true);
    }
}
