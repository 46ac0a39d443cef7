/*
 * Raises the base subexpression's double value to a fixed exponent with Math.pow, so base -3 and
 * exponent 2 give 9.0.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class PowerWithConstantExponent implements CompiledNode {

    final CompiledNode base;
    final double exponent;

    PowerWithConstantExponent(CompiledNode base, double exponent) {
        this.base = base;
        this.exponent = exponent;
    }

    public Object eval() {
        final double b = ExpressionEvaluator.toDouble(base.eval());
        return Math.pow(b, exponent);
    }
}
