/*
 * Represents an operator applied to a left and a right operand, with the source span running from
 * the left operand's start token to the right operand's end token. Both operands are linked back
 * to this node as parent, on construction and when replaced through setLeft, setRight or
 * replaceChild. getExpressionText rebuilds infix text, adding brackets around a nested binary
 * operand only where the operator priorities from Operator call for them.
 */
package expr.tree;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.ExpressionVisitor;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;

public class BinaryOpNode extends Node {
    private Operator operator;
    private Node left;
    private Node right;

    public BinaryOpNode(Operator operator, Node left, Node right) {
        // Both operands must be non-null, since their tokens are read before any field is set; a
        // null token there gives a -1 position.
        super(NodeType.BINARY_OP, left.getStartToken(), right.getEndToken());
        this.operator = operator;
        this.left = left;
        this.right = right;
        left.setParent(this);
        right.setParent(this);
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    @Override
    public ExpressionNode getChild(int index) {
        if (index == 0)
            return left;
        else if (index == 1)
            return right;
        else
            throw new ArrayIndexOutOfBoundsException("" + index + " > " + 1);
    }

    @Override
    public int getChildCount() {
        return 2;
    }

    @Override
    public String toString() {
        return operator+"[" + left + ", " + right + "]";

    }

    public String getExpressionText() {
        String l = left.getExpressionText();
        String r = right.getExpressionText();
        // The capacity is only a starting size; the buffer grows if the operator text and brackets
        // need more.
        StringBuffer sb = new StringBuffer(l.length()+r.length() + 8);
        appendOperand(left, l, sb);
        sb.append(operator.getOp());
        appendOperand(right, r, sb);
        return sb.toString();
    }

    // Wraps a binary operand in brackets unless its operator binds tighter (or equally on the left, except for division)
    private void appendOperand(ExpressionNode node, String operand, StringBuffer sb) {
        if (NodeType.BINARY_OP != node.getType()) {
            sb.append(operand);
        } else {
            BinaryOpNode bin1 = (BinaryOpNode) node;
            // A child with higher priority is never bracketed.
            if (Operator.getPriority(bin1.operator) > Operator.getPriority(operator)) {
                sb.append(operand);
            } else if (Operator.getPriority(bin1.operator) == Operator.getPriority(operator) && Operator.DIV != operator && node != right) {
                sb.append(operand);
            } else {
                sb.append('(');
                sb.append(operand);
                sb.append(')');
            }
        }
    }

    public void replaceChild(ExpressionNode oldChild, ExpressionNode newChild) {
        // Children are matched by identity and right is checked first, so if both sides hold the
        // same object, only the right one is replaced.
        if (oldChild == right) setRight((Node) newChild);
        else if (oldChild == left) setLeft((Node) newChild);
        else throw new IllegalArgumentException("No such child:"+oldChild);
    }

    public void setRight(Node right) {
        // The old operand's parent is cleared first, so a detached node no longer points at this
        // one.
        this.right.setParent(null);
        this.right = right;
        this.right.setParent(this);
    }

    public void setLeft(Node left) {
        this.left.setParent(null);
        this.left = left;
        this.left.setParent(this);
    }

    public Object accept(ExpressionVisitor visitor, Object data) {
        return visitor.visitOperation(this, data);
    }

    public BinaryOpNode getNextSibling() {
        // The copy takes its tokens from the copied operands, since this constructor reads them
        // from left and right.
        return new BinaryOpNode(getOperator(), (Node) left.getNextSibling(), (Node) right.getNextSibling());
    }
}
