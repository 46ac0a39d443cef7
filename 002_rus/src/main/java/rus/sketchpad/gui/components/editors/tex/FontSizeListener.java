/*
 * Applies a size picked in the helper's font-size combo box through the "font-size" action, but
 * only after checking that it parses as an int. The shared updateInProcess flag blocks reentry; it
 * is raised for the call and cleared in finally.
 */
package rus.sketchpad.gui.components.editors.tex;

import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FontSizeListener implements ItemListener {

    final TeXTextHelper helper;

    FontSizeListener(TeXTextHelper helper) {
        this.helper = helper;
    }

    public void itemStateChanged(ItemEvent e) {
        if (ItemEvent.SELECTED == e.getStateChange()) {
            Object oSize = e.getItem();
            if (!helper.updateInProcess) {
                try {
                    helper.updateInProcess = true;
                    String sSize = oSize.toString();

                    if (sSize != null && sSize.length() > 0) {
                        // rejects values that are not numbers
                        Integer.parseInt(sSize);
                        helper.invokeAction("font-size", sSize);
                    }
                }
                catch (Exception t) {
                    // A non-numeric entry such as "12pt" throws NumberFormatException, so it only
                    // beeps and the action is never invoked.
                    Toolkit.getDefaultToolkit().beep();
                }
                finally {
                    helper.updateInProcess = false;
                }
            }
        }
    }
}
