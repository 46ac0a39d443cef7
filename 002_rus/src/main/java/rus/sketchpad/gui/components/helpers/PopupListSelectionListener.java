/*
 * Shows in the PopupList's info label how many rows are selected, as max minus min selection index
 * plus one. Rows 0 to 4 give 5, and an empty selection, with both indices -1, gives 1.
 */
package rus.sketchpad.gui.components.helpers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rus.sketchpad.global.ResourceManager;

class PopupListSelectionListener implements ListSelectionListener {

    final PopupList list;

    PopupListSelectionListener(PopupList list) {
        this.list = list;
    }

    // ListSelectionListener

    public void valueChanged(ListSelectionEvent e) {
        final int max = list.list.getSelectionModel().getMaxSelectionIndex();
        final int min = list.list.getSelectionModel().getMinSelectionIndex();
        final int diff = max - min;

        list.infoLabel.setText(ResourceManager.format(list.infoPattern, diff + 1));
    }

}
