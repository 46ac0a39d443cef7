/*
 * Moves keyboard focus to the formula preview dialog's calculation panel each time the listened-to
 * component is shown.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class FocusOnShowListener extends ComponentAdapter {
        final FormulaPreviewDialog dialog;

        FocusOnShowListener(FormulaPreviewDialog dialog) {
            this.dialog = dialog;
        }

        public void componentShown(ComponentEvent e) {
            dialog.panelCalc.requestFocus();
        }
    }
