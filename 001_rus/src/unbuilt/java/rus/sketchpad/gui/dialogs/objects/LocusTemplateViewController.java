/*
 * Edits a locus template's resolution through one spinner and a logical/screen pair of radio
 * buttons. The constructor reads "autotune" to decide whether "screenResolution" or "resolution"
 * loads the spinner, and which radio starts selected. A change listener then writes each spinner
 * change into the model that matches the radio selected at that moment.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.gui.components.DoubleSpinner;

public class LocusTemplateViewController extends BaseObjectViewController {

    protected final DoubleSpinner txtResolution;
    protected final JRadioButton chkResolutionLogical;
    protected final JRadioButton chkResolutionScreen;
    protected final ValueModel autotuneModel;
    protected final ValueModel resolutionModel;
    protected final ValueModel screenResolutionModel;

    public LocusTemplateViewController(JComponent rootComponent) {
        super(rootComponent);
        txtResolution = (DoubleSpinner)engine.find("$resolution");
        chkResolutionLogical = (JRadioButton) engine.find("$units.logical");
        chkResolutionScreen = (JRadioButton) engine.find("$units.screen");

        autotuneModel = model.getValueModel("autotune");
        resolutionModel = model.getValueModel("resolution");
        screenResolutionModel = model.getValueModel("screenResolution");

        // The cast unboxes autotune, so it must hold a non-null Boolean; true shows the
        // screen-units value.
        if((Boolean)autotuneModel.getValue()) {
            txtResolution.setValue(screenResolutionModel.getValue());
            chkResolutionScreen.setSelected(true);
            chkResolutionLogical.setSelected(false);
        }
        else {
            txtResolution.setValue(resolutionModel.getValue());
            chkResolutionScreen.setSelected(false);
            chkResolutionLogical.setSelected(true);
        }

        // The radio is read on each change, not at construction. Switching radios neither writes
        // autotune nor reloads the spinner.
        txtResolution.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if(chkResolutionLogical.isSelected()) {
                    resolutionModel.setValue(txtResolution.getValue());
                }
                else {
                    screenResolutionModel.setValue(txtResolution.getValue());
                }
            }
        });


    }

}
