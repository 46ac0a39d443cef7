/*
 * Adds two controls to the component template dialog: a precision spinner bound to the negated
 * "fractionDigits" value, and the measure-units combo that ParameterViewController sets up.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import javax.swing.JComponent;

import rus.sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.helpers.binding.ModelConnector;

public class ParameterTemplateViewController extends ComponentTemplateViewController {

    public ParameterTemplateViewController(JComponent rootComponent) {
        super(rootComponent);

        //--- Точность (кол-во знаков после запятой) не соответствует
        //--- количеству знаков после точки.
        IntegerSpinner cmbStepSizeExponent = (IntegerSpinner)engine.find("$precision");
        ValueModel fractionDigitsModel = model.getValueModel("fractionDigits");
        // Because the value is negated, a spinner value of -2 stores 2 fraction digits, and 2
        // stored digits show as -2.
        fractionDigitsModel = new ParameterViewController.InverseValueModel(fractionDigitsModel);
        ModelConnector.connect(fractionDigitsModel, cmbStepSizeExponent.getModel());

        ParameterViewController.setupMeasureUnits(engine, model);
    }

}
