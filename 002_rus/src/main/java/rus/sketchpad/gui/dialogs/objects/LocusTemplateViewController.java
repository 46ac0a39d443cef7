/*
 * Edits a locus template's resolution with one spinner and a pair of unit radios, logical or
 * screen. These controls work over three model properties: autotune, resolution and
 * screenResolution. autotune picks which stored value the spinner shows at start, and each spinner
 * change writes back under the selected unit.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.gui.components.DoubleSpinner;

public class LocusTemplateViewController extends BaseObjectViewController {
    protected final DoubleSpinner txtResolution = (DoubleSpinner) engine.find("$resolution");
    protected final JRadioButton chkResolutionLogical = (JRadioButton) engine.find("$units.logical");
    protected final JRadioButton chkResolutionScreen = (JRadioButton) engine.find("$units.screen");

    /**
     * These initialisers run after super(rootPanel) and before the constructor body reads the
     * models.
     */
    protected final ValueModel autotuneModel = model.getValueModel("autotune");
    protected final ValueModel resolutionModel = model.getValueModel("resolution");
    protected final ValueModel screenResolutionModel = model.getValueModel("screenResolution");

    public LocusTemplateViewController(JComponent rootPanel) {
        super(rootPanel);

        final Boolean autotune = (Boolean) autotuneModel.getValue();
        // For example, autotune false with resolution 0.5 shows 0.5 under the logical radio.
        // Switching to screen and entering 2 then stores screenResolution 2 and autotune true.
        // Switching the radio alone writes nothing; only a spinner change does.
        if (autotune) {
            txtResolution.setValue(screenResolutionModel.getValue());
            chkResolutionScreen.setSelected(true);
            chkResolutionLogical.setSelected(false);
        } else {
            txtResolution.setValue(resolutionModel.getValue());
            chkResolutionScreen.setSelected(false);
            chkResolutionLogical.setSelected(true);
        }
        // Each edit goes to the model of the unit selected at that moment, logical or screen, and
        // autotune follows that unit.
        txtResolution.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                final double value = (Double) txtResolution.getValue();
                if (chkResolutionLogical.isSelected()) {
                    resolutionModel.setValue(value);
                } else {
                    screenResolutionModel.setValue(value);
                }
                autotuneModel.setValue(chkResolutionScreen.isSelected());
            }
        });
    }
}
