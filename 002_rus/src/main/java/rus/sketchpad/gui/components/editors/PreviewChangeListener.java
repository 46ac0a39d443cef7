/*
 * Keeps the formula preview dialog's preview pane and OK button in step with the expression in its
 * calculation panel. On each change it picks one of three states. A parsed, non-empty expression
 * is placed, escaped, in an HTML formula element and OK is enabled. Failing that, a stored error
 * is shown in red using its root cause's message and OK is disabled; otherwise the preview is
 * cleared and OK disabled.
 */
package rus.sketchpad.gui.components.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.helpers.ExceptionHelper;

final class PreviewChangeListener implements ChangeListener {

        final FormulaPreviewDialog dialog;

        PreviewChangeListener(FormulaPreviewDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Ampersands are replaced first so the ones produced by later replacements are not escaped
         * twice; a<b becomes a&lt;b.
         */
        private static String escapeAttribute(String s) {
            return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
        }

        public void stateChanged(ChangeEvent e) {
            final String text = dialog.panelCalc.getExpression();
            if (dialog.panelCalc.isExpressionParsed() && text.length() > 0) {
                dialog.panelPreview.setText("<body style='margin:8px'><formula formula=\"" + escapeAttribute(text) + "\" style='font-size:18pt;text-align:center;vertical-align:middle;font-family:Times New Roman'></body>");
                dialog.btnOK.setEnabled(true);
            } else if (dialog.panelCalc.getLastError() != null) {
                dialog.panelPreview.setText("<font color='red' size='+1'>" + ExceptionHelper.getRootCause(dialog.panelCalc.getLastError()).getMessage() + "</font>");
                dialog.btnOK.setEnabled(false);
            } else {
                dialog.panelPreview.setText("");
                dialog.btnOK.setEnabled(false);
            }
        }
    }
