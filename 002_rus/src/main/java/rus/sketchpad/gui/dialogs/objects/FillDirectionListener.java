package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

import com.jgoodies.binding.value.ValueModel;

/**
 * The up and down buttons of a filled locus area: the area is filled downwards while "down" is
 * selected.
 */
final class FillDirectionListener implements ActionListener {
    final FilledLocusAreaViewController controller;
    final ValueModel fillDownModel;
    final JRadioButton down;

    FillDirectionListener(FilledLocusAreaViewController controller, ValueModel fillDownModel, JRadioButton down) {
        this.controller = controller;
        this.fillDownModel = fillDownModel;
        this.down = down;
    }

    public void actionPerformed(ActionEvent e) {
        fillDownModel.setValue(down.isSelected());
    }
}
