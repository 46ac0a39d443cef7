/*
 * Adapts an expression to ValueTransform: apply visits the expression with the owner's
 * DomainAnalyzer, passing the given set as the target its value must land in.
 */
package rus.sketchpad.helpers.expressions.analyze;

import rus.sketchpad.helpers.expressions.Expression;

import sets.DomainSet;

final class BoundExpression implements ValueTransform {
    final Expression expression;
    final Analyzer owner;
    BoundExpression(Analyzer owner, Expression expression)
    {
        this.owner = owner;
        this.expression = expression;
    }
    @Override
    public DomainSet apply(DomainSet arg) {
        return (DomainSet)expression.accept(owner.domainAnalyzer, arg);
    }
}
