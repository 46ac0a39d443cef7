/*
 * Base for panels where a numeric property can be either a constant from a spinner or a script
 * expression. bindExpressionField wires one such property: it looks up the spinner, expression
 * panel and two radio buttons by name, groups the radios, picks the starting mode from whether an
 * expression is stored, and keeps the panel's scriptSource bound to the value model.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.value.ValueModel;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.AbstractPropertiesPanel;
import rus.sketchpad.gui.components.expression.JSEditorPanel;
import rus.sketchpad.helpers.binding.BeanModel;

public class BaseExpressionViewController extends AbstractPropertiesPanel {
    private static final Log log = LogFactory.getLog(BaseExpressionViewController.class);

    public BaseExpressionViewController(JComponent view) {
        super(view);
    }

    protected void bindExpressionField(BeanModel beanModel, String expProperty,
                                       String spinner, String panel,
                                       String constRadio, String expRadio) {
        // The path wraps the property name, e.g. width gives target.expressions.expression(width).
        ValueModel vm = beanModel.getValueModel("target.expressions.expression(" + expProperty + ")");
        final JSpinner spnValue = (JSpinner) engine.find(spinner);
        final JSEditorPanel expPanel = (JSEditorPanel) engine.find(panel);
        final JRadioButton radioValue = (JRadioButton) engine.find(constRadio);
        final JRadioButton radioExpr = (JRadioButton) engine.find(expRadio);

        ButtonGroup bg = new ButtonGroup();
        bg.add(radioValue);
        bg.add(radioExpr);

        final ExpressionRadioListener expressionRadioListener =
                new ExpressionRadioListener(this, radioValue, expPanel, spnValue, vm);
        // One listener serves both radios and is registered before the initial selection below, so
        // that selection already reaches it.
        radioValue.addChangeListener(expressionRadioListener);
        radioExpr.addChangeListener(expressionRadioListener);

        // A non-null stored expression starts in expression mode; null starts in constant mode.
        if (vm.getValue() != null) {
            radioExpr.setSelected(true);
        } else {
            radioValue.setSelected(true);
        }

        // connectAndUpdate copies the model value into the panel's scriptSource first and then
        // keeps the two in sync.
        PropertyConnector.connectAndUpdate(vm, expPanel, "scriptSource");
    }
}
