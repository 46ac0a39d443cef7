/*
 * Action listener that, whenever it fires, opens the application help through the global
 * application instance's showHelp, passing null.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rus.sketchpad.global.SketchpadApplication;

final class HelpActionListener implements ActionListener {

        final FormulaPreviewDialog dialog;

        HelpActionListener(FormulaPreviewDialog dialog) {
            this.dialog = dialog;

        }

        public void actionPerformed(ActionEvent e) {
            SketchpadApplication.getApplication().showHelp(null);
        }
    }
