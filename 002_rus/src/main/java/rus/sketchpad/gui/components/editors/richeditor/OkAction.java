/*
 * OK button listener that sets the dialog's okPressed flag before running the shared close action,
 * so code that runs on close can see the edit was confirmed.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkAction implements ActionListener {
    final RichEditorDialog owner;

    OkAction(RichEditorDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        owner.okPressed = true;
        owner.closeAction.actionPerformed(e);
    }
}
