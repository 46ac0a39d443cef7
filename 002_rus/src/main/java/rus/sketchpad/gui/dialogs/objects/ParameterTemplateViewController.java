/*
 * Extends the component template controller for parameters. The $precision spinner is connected to
 * fractionDigits through ParameterViewController.InverseValueModel, and
 * ParameterViewController.setupMeasureUnits sets up the measure-unit controls.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JComponent;

import rus.sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.helpers.binding.SpinnerModelAdapters;

public class ParameterTemplateViewController extends ComponentTemplateViewController {
    public ParameterTemplateViewController(JComponent rootPanel) {
        super(rootPanel);
        SpinnerModelAdapters.connect(new ParameterViewController.InverseValueModel(model.getValueModel("fractionDigits")),
                                     ((IntegerSpinner) engine.find("$precision")).getModel());

        ParameterViewController.setupMeasureUnits(engine, model);
    }
}
