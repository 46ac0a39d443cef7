/*
 * Forwards a button's action event to the owning formula preview dialog's closeAction, so every
 * close path runs through that one action.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener implements ActionListener {
        final FormulaPreviewDialog dialog;

        CloseActionListener(FormulaPreviewDialog dialog) {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent e) {
            dialog.closeAction.actionPerformed(e);
        }
    }
