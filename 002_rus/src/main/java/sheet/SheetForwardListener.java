/*
 * Re-fires any change event to the sheet's listeners, replacing the incoming event with the
 * sheet's own shared event.
 */
package sheet;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the sheet listeners
 */
 final class SheetForwardListener implements ChangeListener {
    final SheetImpl sheet;

    SheetForwardListener(SheetImpl sheet) {
        this.sheet = sheet;
    }

    public void stateChanged(ChangeEvent e) {
        sheet.listeners.fireStateChanged(sheet.changeEvent);
    }
}
