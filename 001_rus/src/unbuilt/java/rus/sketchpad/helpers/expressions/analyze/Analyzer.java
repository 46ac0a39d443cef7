/*
 * Entry point that builds one DomainAnalyzer for a named variable and runtime context; bind wraps
 * an expression in a BoundExpression that reuses that analyzer on each apply call.
 */
package rus.sketchpad.helpers.expressions.analyze;

import rus.sketchpad.helpers.expressions.Expression;
import rus.sketchpad.helpers.runtime.RuntimeContext;

public class Analyzer {
    final DomainAnalyzer domainAnalyzer;
    private final String varName;
    private final RuntimeContext context;
    public Analyzer(String varName, RuntimeContext context)
    {
        this.varName = varName;
        this.context = context;
        this.domainAnalyzer = new DomainAnalyzer(varName, context);
    }
    public ValueTransform bind(Expression expression)
    {
        return new BoundExpression(this, expression);
    }
}
