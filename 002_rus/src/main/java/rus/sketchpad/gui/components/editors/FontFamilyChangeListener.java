/*
 * Turns a font family picked in the family combo box into a call to the helper's font-family
 * action. Only selection events count; deselection events are ignored.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FontFamilyChangeListener implements ItemListener {
        final EditorHelper helper;


        FontFamilyChangeListener(EditorHelper helper)
        {
            this.helper = helper;
        }

        public void itemStateChanged(ItemEvent item) {
            if (item.getStateChange() == ItemEvent.SELECTED) {
                String family;
                // Events that arrive while the helper is already updating are ignored. The flag is
                // then set here so that changes made by the action do not start another action.
                if (!helper.updateInProcess) {
                    try {
                        helper.updateInProcess = true;
                        family = helper.cmbFontFamilies.getSelectedFamily();

                        // A null or empty family, as left when a refresh clears the combo, invokes
                        // nothing.
                        if (family != null && family.length() > 0) {
                            helper.invokeAction("font-family", family);
                        }
                    } catch (Throwable t) {
                        // Any failure, from the combo or the action, only beeps and is otherwise
                        // dropped.
                        Toolkit.getDefaultToolkit().beep();
                    } finally {
                        helper.updateInProcess = false;
                    }
                }
            }
        }
    }
