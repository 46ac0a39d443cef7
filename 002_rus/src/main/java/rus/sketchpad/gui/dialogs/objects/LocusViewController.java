/*
 * Edits a locus object's glue resolution the same way as the template dialog, but through model
 * paths under glue: autotune, resolution and screenResolution. At start, autotune picks which
 * stored value the spinner shows and which unit radio is selected. Afterwards every spinner change
 * writes the value under the selected unit and sets autotune to whether the screen unit is chosen.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import locus.LocusObject;

import rus.sketchpad.gui.components.DoubleSpinner;

public class LocusViewController extends BaseObjectViewController {

    private static final Log log = LogFactory.getLog(LocusViewController.class);

    /**
     * The spinner is looked up as $glue.resolution, while the unit radios use the same ids as in
     * the template dialog.
     */
    protected final DoubleSpinner txtResolution = (DoubleSpinner) engine.find("$glue.resolution");
    protected final JRadioButton chkResolutionLogical = (JRadioButton) engine.find("$units.logical");
    protected final JRadioButton chkResolutionScreen = (JRadioButton) engine.find("$units.screen");

    protected final ValueModel autotuneModel = model.getValueModel("glue.autotune");
    protected final ValueModel resolutionModel = model.getValueModel("glue.resolution");
    protected final ValueModel screenResolutionModel = model.getValueModel("glue.screenResolution");

    public LocusViewController(JComponent rootPanel) {
        super(rootPanel);
        final Boolean autotune = (Boolean) autotuneModel.getValue();
        // Unboxes the stored flag: true shows screenResolution with the screen radio selected, and
        // false shows resolution with the logical radio. Clicking a unit radio afterwards changes
        // neither model; the choice is stored only with the next spinner change.
        if (autotune) {
            txtResolution.setValue(screenResolutionModel.getValue());
            chkResolutionScreen.setSelected(true);
            chkResolutionLogical.setSelected(false);
        } else {
            txtResolution.setValue(resolutionModel.getValue());
            chkResolutionScreen.setSelected(false);
            chkResolutionLogical.setSelected(true);
        }
        // The value is written to the logical or screen resolution according to the radio selected
        // when the spinner changes, and autotune follows that radio.
        txtResolution.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                final double resolution = (Double) txtResolution.getValue();
                if (chkResolutionLogical.isSelected()) {
                    resolutionModel.setValue(resolution);
                } else {
                    screenResolutionModel.setValue(resolution);
                }
                autotuneModel.setValue(chkResolutionScreen.isSelected());
            }
        });

        new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                ((LocusObject) getCanvasObject()).resetGlue();
            }
        };
    }
}
