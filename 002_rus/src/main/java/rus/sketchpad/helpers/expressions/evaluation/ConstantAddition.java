/*
 * Adds a fixed constant to the double value of a subexpression that is evaluated anew on every
 * call, so operand 3 and constant 0.5 give 3.5.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ConstantAddition implements CompiledNode {

    final CompiledNode operand;
    final double constant;

    ConstantAddition(CompiledNode operand, double constant) {
        this.operand = operand;
        this.constant = constant;
    }

    public Object eval() {

        final double left = ExpressionEvaluator.toDouble(operand.eval());
        final double right = constant;

        return left + right;
    }
}
