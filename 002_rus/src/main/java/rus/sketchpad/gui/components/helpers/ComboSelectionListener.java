/*
 * Runs the ActionCommand behind a newly selected ToolbarComboBox row, logging any Throwable it
 * throws through the combo box's logger rather than letting it propagate.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.pietschy.command.ActionCommand;

class ComboSelectionListener implements ItemListener {

    final ToolbarComboBox comboBox;

    ComboSelectionListener(ToolbarComboBox comboBox) {
        this.comboBox = comboBox;
    }

    public void itemStateChanged(ItemEvent e) {
        // Only SELECTED events act, because a change of row also fires DESELECTED for the old row.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            final int i = comboBox.getSelectedIndex();
            if (i >= 0) {
                final ActionCommand cmd = comboBox.listModel.getItem(i);
                try {
                    cmd.execute();
                } catch (Throwable t) {
                    ToolbarComboBox.log.error(t);
                }
            }
        }
    }

}
