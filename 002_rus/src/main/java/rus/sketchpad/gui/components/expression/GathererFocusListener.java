/*
 * When its component gains focus, gatherer input capture starts for the JS editor panel's
 * callback, with a filter that accepts every object; losing focus does nothing.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import app.objectfilter.AcceptAllFilter;

final class GathererFocusListener extends FocusAdapter {

    final JSEditorPanel panel;

    GathererFocusListener(JSEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        panel.captureGathererInput(panel.callback, AcceptAllFilter.INSTANCE);
    }

}
