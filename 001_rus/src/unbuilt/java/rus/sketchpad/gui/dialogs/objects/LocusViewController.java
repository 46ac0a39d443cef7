/*
 * Edits the resolution in a locus's glue settings, bound to the "glue.autotune", "glue.resolution"
 * and "glue.screenResolution" models. At construction the autotune flag picks which resolution
 * loads into the spinner and which of the screen/logical radios starts selected. A change listener
 * on the spinner then writes each new value into the model that matches the selected radio. It
 * also stores the screen radio's state in autotune, so later reads of that model give the mode
 * last used.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.DoubleSpinner;

public class LocusViewController extends BaseObjectViewController {

    private static final Log log = LogFactory.getLog(LocusViewController.class);

    protected final DoubleSpinner txtResolution;
    protected final JRadioButton chkResolutionLogical;
    protected final JRadioButton chkResolutionScreen;
    protected final ValueModel autotuneModel;
    protected final ValueModel resolutionModel;
    protected final ValueModel screenResolutionModel;

    public LocusViewController(JComponent rootComponent) {
        super(rootComponent);
        txtResolution = (DoubleSpinner)engine.find("$glue.resolution");
        chkResolutionLogical = (JRadioButton) engine.find("$units.logical");
        chkResolutionScreen = (JRadioButton) engine.find("$units.screen");

        // All three models sit under the "glue." prefix, while LocusTemplateViewController binds
        // the same names at top level.
        autotuneModel = model.getValueModel("glue.autotune");
        resolutionModel = model.getValueModel("glue.resolution");
        screenResolutionModel = model.getValueModel("glue.screenResolution");

        // Unboxing fails if autotune holds null. True selects screen units and loads
        // screenResolution; false selects logical units and loads resolution.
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

        // The target model is chosen from the radio state at the time of each change, and autotune
        // follows that radio. Changing units alone neither writes a value nor reloads the spinner
        // from the other model.
        txtResolution.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if(chkResolutionLogical.isSelected()) {
                    resolutionModel.setValue(txtResolution.getValue());
                }
                else {
                    screenResolutionModel.setValue(txtResolution.getValue());
                }
                autotuneModel.setValue(chkResolutionScreen.isSelected());
            }
        });

        ActionListener action = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                double value = ((Double)txtResolution.getValue()).doubleValue();

                if(chkResolutionLogical.isSelected()) {
                    resolutionModel.setValue(value);
                } else {
                    screenResolutionModel.setValue(value);
                }
            }
        };

    }

}
