/*
 * Raises a fixed base to the double value of the exponent subexpression with Math.pow, so base 2
 * and exponent 3 give 8.0.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ConstantBasePower implements CompiledNode {

    final CompiledNode exponent;
    final double base;

    ConstantBasePower(CompiledNode exponent, double base) {
        this.exponent = exponent;
        this.base = base;
    }

    public Object eval() {
        final double p = ExpressionEvaluator.toDouble(exponent.eval());
        return Math.pow(base, p);
    }
}
