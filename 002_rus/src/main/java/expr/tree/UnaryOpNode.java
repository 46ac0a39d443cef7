/*
 * Represents a unary plus or minus applied to one operand, with a flag choosing the sign. A plus
 * renders as the operand's text alone. A minus adds a leading "-" and brackets the operand unless
 * its kind keeps the minus bound to it. The operand is linked to this node as parent on
 * construction and on replacement.
 */
package expr.tree;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.ExpressionVisitor;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;
import rus.sketchpad.helpers.expressions.parser.ExpressionToken;

public class UnaryOpNode extends Node {
    private Node operand;
    /**
     * True for minus and false for plus; it changes only the rendered text and toString, not the
     * children.
     */
    private boolean negative;

    public UnaryOpNode(Node operand, boolean negative, ExpressionToken startToken, ExpressionToken endToken) {
        super(NodeType.UNARY_OP, startToken, endToken);
        this.negative = negative;
        this.operand = operand;
        this.operand.setParent(this);
    }

    public UnaryOpNode(Node operand, boolean negative) {
        // Same as the other constructor but without tokens, so both positions are -1.
        super(NodeType.UNARY_OP, null, null);
        this.negative = negative;
        this.operand = operand;
        this.operand.setParent(this);
    }

    @Override
    public ExpressionNode getChild(int index) {
        if (index == 0)
            return operand;
        else
            throw new ArrayIndexOutOfBoundsException("" + index + " >= 0 ");
    }

    @Override
    public int getChildCount() {
        return 1;
    }

    public boolean isNegative() {
        return negative;
    }

    public void setNegative(boolean negative) {
        this.negative = negative;
    }


    @Override
    public String toString() {
        if (negative) return "UNARY_MINUS["+operand+"]";
        else return "UNARY_PLUS["+operand+"]";
    }

    public String getExpressionText() {
        // A plus leaves no trace in the text: a plus applied to x renders as "x".
        if (!negative) return operand.getExpressionText();
        NodeType nt = operand.getType();
        // These operand kinds take the minus directly, giving forms such as -x, -(a), -f(x), -2 or
        // a double minus.
        if (NodeType.VARIABLE == nt ||
            NodeType.BRACKETS == nt ||
            NodeType.FUNCTION_CALL == nt ||
            NodeType.NUMBER == nt ||
            NodeType.UNARY_OP == nt    ) {
            return "-" + operand.getExpressionText();
        } else if (NodeType.BINARY_OP == nt) {
            BinaryOpNode binOp = (BinaryOpNode)operand;
            // A product, quotient or power stays bare, as in -a*b; any other binary operator op
            // falls through and gives -(a op b).
            if (Operator.MUL == binOp.getOperator() ||
                    Operator.DIV == binOp.getOperator() ||
                    Operator.POW == binOp.getOperator()) {
                return "-" + operand.getExpressionText();
            }
        }
        // Also reached for every kind not listed above, such as a string constant, which renders
        // as -("s").
        return "-(" + operand.getExpressionText() + ")";
    }

    public void replaceChild(ExpressionNode oldChild, ExpressionNode newChild) {
        if (operand == oldChild) {
            operand = (Node) newChild;
            operand.setParent(this);
        } else
            throw new IllegalArgumentException("No such child:"+oldChild);
    }

    public Object accept(ExpressionVisitor visitor, Object data) {
        return visitor.visitNegation(this, data);
    }

    public UnaryOpNode getNextSibling() {
        // The copy keeps the sign and holds a copy of the operand, without tokens.
        return new UnaryOpNode((Node) operand.getNextSibling(), negative, null, null);
    }
}
