package algebra.simplify;

import expr.tree.UnaryOpNode;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;

/**
 * Следить за тем, чтобы у отрицательных унарных операторов имелось только
 * единственное выражение
 *
 * Input:  (-(-A))
 * Output: A
 * 
 * Input:  (-(+A))
 * Output: (-A)
 */
public class FlattenUnaryRule implements ExpressionRule {

    public static final FlattenUnaryRule INSTANCE = new FlattenUnaryRule();
    
    private FlattenUnaryRule() {
    }

    /**
     * Matches any unary plus, and any negation whose operand is itself a unary op.
     */
    @Override
    public boolean matches(ExpressionNode expr) {
        return expr.getType() == NodeType.UNARY_OP && (
               !((UnaryOpNode) expr).isNegative() ||
               expr.getChild(0).getType() == NodeType.UNARY_OP);
    }

    @Override
    public ExpressionNode apply(ExpressionNode expr) {
        // The inner operand is returned in every case. For an outer plus it is unchanged, so +a
        // becomes a and +(-a) becomes -a.
        boolean isNeg = ((UnaryOpNode) expr).isNegative();

        // +a => a,
        // -(-a) => a,
        // -(+a) => -a
        // +(-a) => -a
        if (expr.getChild(0).getType() == NodeType.UNARY_OP && isNeg) {
            // The inner sign becomes outer XOR inner. -(-A) gives true ^ true = false, a plus that
            // a later pass removes. -(+A) gives true ^ false = true, so -A.
            boolean negPrec = ((UnaryOpNode) expr.getChild(0)).isNegative();
            ((UnaryOpNode) expr.getChild(0)).setNegative(isNeg ^ negPrec);
        }

        // Замена унарных плюсов уже проигнорирована. Поэтому a
        // будет в любом случае возвращена
        return expr.getChild(0);
    }

    @Override
    public String toString() {
        return "flatten unary";
    }
}
