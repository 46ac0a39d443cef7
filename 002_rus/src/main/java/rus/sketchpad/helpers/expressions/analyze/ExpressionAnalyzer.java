package rus.sketchpad.helpers.expressions.analyze;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.runtime.FunctionRegistry;

/**
 * Class allowing to analyze expression to obtain it's domain transformation
 * function.
 */
public class ExpressionAnalyzer {

    private final String varName;
    private final FunctionRegistry context;
    /**
     * The visitor keeps mutable state, a reused piecewise parser and an overridden variable value,
     * so calls through one analyzer should not overlap.
     */
    final ExpressionDomainVisitor analyzer;

    public ExpressionAnalyzer(String varName, FunctionRegistry context) {
        this.varName = varName;
        this.context = context;
        analyzer = new ExpressionDomainVisitor(varName, context);
    }

    /**
     * Analyze expression and create object transforming any arg domain value to
     * result domain.
     *
     * Domain can contain unions of disjoint intervals as well as disjoint
     * intervals.
     */
    public Transformation analyze(ExpressionNode expression) {
        return new SubstitutionTransform(this, expression);
    }
}
