/*
 * Turns a font size picked in the size combo box into a call to the helper's font-size action. It
 * acts only on selection events and only while the helper is not already updating.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FontSizeChangeListener implements ItemListener {
        final EditorHelper helper;

        FontSizeChangeListener(EditorHelper helper)
        {
            this.helper = helper;
        }

        public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                Object item = event.getItem();
                if (!helper.updateInProcess) {
                    try {
                        helper.updateInProcess = true;
                        String size = item.toString();
                        if (size != null && size.length() > 0) {
                            // parseInt throws for input such as "12.5" or "big", which lands in
                            // the catch and beeps. The parsed value is discarded, and the original
                            // string is passed on.
                            Integer.parseInt(size); // validate
                            helper.invokeAction("font-size", size);
                        }
                    } catch (Exception e) {
                        Toolkit.getDefaultToolkit().beep();
                    } finally {
                        // Reset in finally so that later combo events are not ignored after a
                        // failure.
                        helper.updateInProcess = false;
                    }
                }
            }
        }
    }
