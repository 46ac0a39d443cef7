/*
 * Keeps the PopupList's selection in step with scrolling: a rising value selects rows 0 to the
 * last visible row, and a falling one selects rows 0 to the first visible row.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class PopupListScrollListener implements AdjustmentListener {

    final PopupList list;

    private int oldValue;

    PopupListScrollListener(PopupList list) {
        this.list = list;
        // Starting at -1 makes any first value of 0 or more count as a rise.
        oldValue = -1;
    }

    // AdjustmentListener

    public void adjustmentValueChanged(AdjustmentEvent e) {
        final int nuVal = e.getValue();

        if (nuVal > oldValue) {
            final int idx = list.list.getLastVisibleIndex();
            list.list.setSelectionInterval(0, idx);
        } else if (nuVal < oldValue) {
            final int idx = list.list.getFirstVisibleIndex();
            list.list.setSelectionInterval(0, idx);
        }

        oldValue = nuVal;
    }

}
