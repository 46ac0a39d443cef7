/*
 * Confirms the formula preview dialog: it sets okPressed before running the shared closeAction, so
 * code reading the flag during or after closing sees the confirmation.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionListener implements ActionListener {
        final FormulaPreviewDialog dialog;

        OkActionListener(FormulaPreviewDialog dialog) {
            this.dialog = dialog;

        }

        public void actionPerformed(ActionEvent e) {
            dialog.okPressed = true;
            dialog.closeAction.actionPerformed(e);
        }
    }
