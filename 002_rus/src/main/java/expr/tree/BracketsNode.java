/*
 * Wraps a single inner node that is rendered inside round brackets, so the grouping written in the
 * source survives when the tree is turned back into text. The inner node is linked to this node as
 * parent on construction and on replacement.
 */
package expr.tree;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.ExpressionVisitor;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.parser.ExpressionToken;

public class BracketsNode extends Node{
    private Node inner;

    public BracketsNode(Node inner, ExpressionToken startToken, ExpressionToken endToken) {
        super(NodeType.BRACKETS, startToken,endToken);
        this.inner = inner;
        // inner must be non-null, or this call throws NullPointerException.
        this.inner.setParent(this);
    }

    @Override
    public ExpressionNode getChild(int index) {
        if (index == 0)
            return inner;
        else
            throw new ArrayIndexOutOfBoundsException("" + index + " >= 0 ");
    }

    @Override
    public int getChildCount() {
        return 1;
    }

    public String getExpressionText() {
        // An inner node rendered as a+b gives "(a+b)", whatever the inner node's own bracketing
        // rules are.
        return "(" + inner.getExpressionText() + ")";
    }

    public void replaceChild(ExpressionNode oldChild, ExpressionNode newChild) {
        // The child is matched by identity, not equality. The new child must be a Node.
        if (oldChild == inner) {
            inner = (Node) newChild;
            inner.setParent(this);
        }else
            throw new IllegalArgumentException("No such child:"+oldChild);
    }

    public Object accept(ExpressionVisitor visitor, Object data) {
        return visitor.visitParenthesized(this, data);
    }

    public BracketsNode getNextSibling() {
        // The copy holds a copy of the inner node but no tokens, so its positions are -1.
        return new BracketsNode((Node) inner.getNextSibling(), null, null);
    }
}
