/*
 * Replaces a Double constant that holds a whole number with a long constant, e.g. 3.0 with 3;
 * other number types and fractional values give null, which leaves the node as it is.
 */
package algebra.simplify;

import expr.tree.ConstantNode;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;

/**
 * Использовать целочисленный тип constant всегда, когда это возможно
 *
 * Input:  3.0
 * Output: 3
 */
public class PreferIntegerRule implements ExpressionRule {

    public static final PreferIntegerRule INSTANCE = new PreferIntegerRule();

    private PreferIntegerRule() {
    }

    @Override
    public boolean matches(ExpressionNode expression) {
        return NodeType.NUMBER == expression.getType();
    }

    @Override
    public ExpressionNode apply(ExpressionNode expression) {
        Object value = ((ConstantNode) expression).getValue();

        if (value instanceof Double) {

            double val = (Double) value;
            // The cast truncates toward zero, so 3.5 becomes 3 and fails the comparison while 3.0
            // passes; NaN casts to 0 and fails as well.
            long intVal = (long) val;

            if (intVal == val) {
                return new ConstantNode(intVal);
            }

        }

        return null;
    }

    @Override
    public String toString() {
        return "prefer integer constants";
    }
}
