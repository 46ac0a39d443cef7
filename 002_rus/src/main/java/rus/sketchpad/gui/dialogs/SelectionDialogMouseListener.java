package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on an entry of the list chooses it, as OK does.
 */
final class SelectionDialogMouseListener extends MouseAdapter {
    final SelectionDialog dialog;

    SelectionDialogMouseListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && dialog.list.getSelectedValue() != null) {
            dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, SelectionDialog.OK_COMMAND));
        }
    }
}
