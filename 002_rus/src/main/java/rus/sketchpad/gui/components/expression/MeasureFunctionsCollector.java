/*
 * Fills the panel's measure function combo box in visiting order. Each group adds its name as a
 * plain string entry, before super.visit goes on into the group. Each measure template is added as
 * the template object itself.
 */
package rus.sketchpad.gui.components.expression;

import rus.sketchpad.gui.components.expression.templates.MeasureTemplate;
import rus.sketchpad.gui.components.expression.templates.TemplateGroup;
import rus.sketchpad.gui.components.expression.templates.TemplateVisitor;

final class MeasureFunctionsCollector extends TemplateVisitor {

    final CalculatorPanel panel;

    MeasureFunctionsCollector(CalculatorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void visit(TemplateGroup group) {
        panel.cmbMeasureFunctions.addItem(group.getName());
        super.visit(group);
    }

    @Override
    public void visit(MeasureTemplate template) {
        panel.cmbMeasureFunctions.addItem(template);
    }

}
