/*
 * Walks a template tree and registers the name of each measure template with the ExpressionStyler
 * under the MATH_FUNCTIONS style, so those names are highlighted in the expression text.
 */
package rus.sketchpad.gui.components.expression;

import rus.sketchpad.gui.components.expression.templates.MeasureTemplate;
import rus.sketchpad.gui.components.expression.templates.TemplateGroup;
import rus.sketchpad.gui.components.expression.templates.TemplateVisitor;
import rus.sketchpad.helpers.expressions.editorkit.ExpressionStyler;

final class MathFunctionHighlighter extends TemplateVisitor {
    final ExpressionStyler highlighter;

    final CalculatorPanel panel;

    MathFunctionHighlighter(CalculatorPanel panel, ExpressionStyler highlighter) {
        this.panel = panel;
        this.highlighter = highlighter;
    }

    @Override
    public void visit(TemplateGroup group) {
        // Groups get no style of their own; the base visitor only carries on into them.
        super.visit(group);
    }

    @Override
    public void visit(MeasureTemplate template) {
        highlighter.putFunctionStyle(template.getName(), "MATH_FUNCTIONS");
    }

}
