/*
 * Applies the family chosen in the helper's font-family combo box through the "font-family"
 * action. The shared updateInProcess flag is raised for the call and cleared in finally, and any
 * selection event that arrives while the flag is raised is ignored.
 */
package rus.sketchpad.gui.components.editors.tex;

import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FontFamilyListener implements ItemListener {

    final TeXTextHelper helper;

    FontFamilyListener(TeXTextHelper helper) {
        this.helper = helper;
    }

    public void itemStateChanged(ItemEvent e) {
        if (ItemEvent.SELECTED == e.getStateChange() && !helper.updateInProcess) {
            try {
                helper.updateInProcess = true;

                String sFontFamily = helper.cmbFontFamilies.getSelectedFamily();

                // A null or empty family, such as the blank item the name updater selects, invokes
                // nothing.
                if (sFontFamily != null && sFontFamily.length() > 0)
                    helper.invokeAction("font-family",
                        sFontFamily);
            }
            catch (Throwable t) {
                // Any failure, errors included, only beeps.
                Toolkit.getDefaultToolkit().beep();
            }
            finally {
                helper.updateInProcess = false;
            }
        }
    }
}
