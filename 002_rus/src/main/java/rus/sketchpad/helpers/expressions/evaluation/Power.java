/*
 * Raises the base's double value to the exponent's with Math.pow, evaluating the base first, so
 * base 9 and exponent 0.5 give 3.0.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class Power implements CompiledNode {

    final CompiledNode base;
    final CompiledNode exponent;

    Power(CompiledNode base, CompiledNode exponent) {
        this.base = base;
        this.exponent = exponent;
    }

    public Object eval() {
        final double b = ExpressionEvaluator.toDouble(base.eval());
        final double r = ExpressionEvaluator.toDouble(exponent.eval());
        return Math.pow(b, r);
    }
}
