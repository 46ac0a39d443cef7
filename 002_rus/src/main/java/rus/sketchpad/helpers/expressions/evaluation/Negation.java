/*
 * Negates the operand's double value, so a true operand gives -1.0 and a non-numeric one gives
 * NaN.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class Negation implements CompiledNode {

    final CompiledNode operand;

    Negation(CompiledNode operand) {
        this.operand = operand;
    }

    public Object eval() {
        return -ExpressionEvaluator.toDouble(operand.eval());
    }
}
