/*
 * Adds two variable-name fields, variableName[0] and variableName[1], to the function dialog
 * controller. Each gets the base class's name formatter after the base constructor has built both
 * tabs.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;

public class Function2ViewController extends FunctionViewController {

    public Function2ViewController(JComponent root) {
        super(root);
        for (int i = 0; i < 2; i++) {
            final JFormattedTextField txtVarName = (JFormattedTextField) engine.find("variableName[" + i + ']');
            txtVarName.setFormatterFactory(VARIABLE_NAME_FORMATTER_FACTORY);
        }
    }

    @Override
    protected void setupCalculatorTab(FunctionObject function) {
        super.setupCalculatorTab(function);
    }
}
