/*
 * Sits at the top of an expression tree and holds one expression, the single child through which
 * visitors and text rendering reach the rest of the tree.
 */
package expr.tree;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.ExpressionVisitor;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.parser.ExpressionToken;

public class RootNode extends Node {
    /**
     * May be null, since the constructor accepts a null expression.
     */
    private Node expression;

    public RootNode(Node expression, ExpressionToken startToken, ExpressionToken endToken) {
        super(NodeType.ROOT, startToken, endToken);
        // The expression is linked to this root here; replaceChild links a new expression to
        // this root.
        this.expression = expression;
        // A null expression leaves no parent to set; getChild(0) then returns null.
        if (expression != null)
            expression.setParent(this);
    }

    @Override
    public ExpressionNode getChild(int index) {
        if (index == 0)
            return expression;
        else
            throw new ArrayIndexOutOfBoundsException("Only one child exist, but got index " + index);
    }

    @Override
    public int getChildCount() {
        // Reports one child even when the expression is null.
        return 1;
    }

    public String getExpressionText() {
        return expression.getExpressionText();
    }

    public void replaceChild(ExpressionNode oldChild, ExpressionNode newChild) {
        // The match is by identity, so when the expression is null, passing null as oldChild
        // matches and installs the new child.
        if (oldChild == expression) {
            // The new child must be a Node, or this cast throws ClassCastException.
            expression = (Node) newChild;
            expression.setParent(this);
        }else
            throw new IllegalArgumentException("No such child:"+oldChild);
    }

    public Object accept(ExpressionVisitor visitor, Object data) {
        return visitor.visitMath(this, data);
    }

    @Override
    public String toString() {
        return "ROOT["+expression+"]";
    }

    public RootNode getNextSibling() {
        // The copy holds a copy of the expression but no tokens, so its positions are -1.
        return new RootNode((Node) expression.getNextSibling(), null, null);
    }
}
