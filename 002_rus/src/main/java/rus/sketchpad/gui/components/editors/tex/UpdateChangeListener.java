/*
 * Forwards every change event to the helper's updateUI, so the helper refreshes its controls after
 * each change.
 */
package rus.sketchpad.gui.components.editors.tex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class UpdateChangeListener implements ChangeListener {

    final TeXTextHelper helper;

    UpdateChangeListener(TeXTextHelper helper) {
        this.helper = helper;
    }

    public void stateChanged(ChangeEvent cve) {
        helper.updateUI();
    }
}
