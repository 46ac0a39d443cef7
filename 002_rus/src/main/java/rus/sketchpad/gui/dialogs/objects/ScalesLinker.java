package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * While the scales are locked, the Y scale copies the X scale.
 */
final class ScalesLinker implements ChangeListener {
    final JSpinner yScale;
    final JSpinner xScale;

    ScalesLinker(JSpinner yScale, JSpinner xScale) {
        this.yScale = yScale;
        this.xScale = xScale;
    }

    public void stateChanged(ChangeEvent e) {
        yScale.setValue(xScale.getValue());
    }
}
