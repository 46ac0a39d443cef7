/*
 * Cancel button listener that runs the dialog's shared close action and leaves okPressed as it is,
 * unlike OkAction.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelAction implements ActionListener {
    final RichEditorDialog owner;

    CancelAction(RichEditorDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        owner.closeAction.actionPerformed(e);
    }
}
