/*
 * Stands for an empty expression: a NOOP node with no children that renders as the empty string.
 * It can carry the tokens of the place where it was found, so that its source position is still
 * known.
 */
package expr.tree;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.ExpressionVisitor;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.parser.ExpressionToken;

public class EmptyNode extends Node {
    public EmptyNode() {
        super(NodeType.NOOP, null, null);
    }

    public EmptyNode(ExpressionToken startToken, ExpressionToken endToken) {
        super(NodeType.NOOP, startToken, endToken);
    }

    @Override
    public ExpressionNode getChild(int index) {
        // With no children, every index throws, including 0.
        throw new ArrayIndexOutOfBoundsException("There is no children here");
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    public String getExpressionText() {
        return "";  
    }

    public void replaceChild(ExpressionNode oldChild, ExpressionNode newChild) {
        // As a leaf it has nothing to replace, so every call throws.
        throw new IllegalArgumentException("No child to replace:"+oldChild);
    }

    public Object accept(ExpressionVisitor visitor, Object data) {
        return visitor.visitNoOp(this, data);
    }

    public EmptyNode getNextSibling() {
        // The copy carries no tokens, so its positions are -1.
        return new EmptyNode();
    }
}
