package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSpinner;
import javax.swing.JToggleButton;

/**
 * The lock button of the scales: while it is down, the Y scale is disabled and follows the X
 * scale (and takes its value at once).
 */
final class ScalesLockListener implements ActionListener {
    final JToggleButton lockButton;
    final JSpinner yScale;
    final JSpinner xScale;
    final ScalesLinker linker;

    ScalesLockListener(JToggleButton lockButton, JSpinner yScale, JSpinner xScale, ScalesLinker linker) {
        this.lockButton = lockButton;
        this.yScale = yScale;
        this.xScale = xScale;
        this.linker = linker;
    }

    public void actionPerformed(ActionEvent e) {
        boolean locked = lockButton.isSelected();
        yScale.setEnabled(!locked);
        xScale.removeChangeListener(linker);
        if (locked) {
            xScale.addChangeListener(linker);
            linker.stateChanged(null);
        }
    }
}
