package sheet;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Runs the sheet script and notifies the sheet listeners on change
 */
 final class ScriptingRefreshListener implements ChangeListener {
    final SheetImpl sheet;

    ScriptingRefreshListener(SheetImpl sheet) {
        this.sheet = sheet;
    }

    public void stateChanged(ChangeEvent e) {
        // The script runs before the listeners are notified, so they see its results.
        sheet.executeScript( sheet.scriptingContext );
        sheet.listeners.fireStateChanged(sheet.changeEvent);
    }
}
