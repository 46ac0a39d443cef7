/*
 * Represents a reference to a named variable: a leaf node whose text is just its name. The name is
 * fixed at construction, so a node for another name must be a new node swapped in through the
 * parent's replaceChild.
 */
package expr.tree;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.ExpressionVisitor;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.parser.ExpressionToken;

public class VariableNode extends Node {
    /**
     * Returned unchanged by both getName and getExpressionText.
     */
    private final String name;

    public VariableNode(String name, ExpressionToken startToken, ExpressionToken endToken) {
        super(NodeType.VARIABLE, startToken, endToken);
        this.name = name;
    }

    public VariableNode(String name) {
        this(name, null, null);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ExpressionNode getChild(int index) {
        // With no children, every index throws, including 0.
        throw new ArrayIndexOutOfBoundsException("" + index + " >= 0 ");
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public String toString() {
        return "VAR["+name+"]";
    }

    public String getExpressionText() {
        return name;
    }

    public void replaceChild(ExpressionNode oldChild, ExpressionNode newChild) {
        // As a leaf it has nothing to replace, so every call throws.
        throw new IllegalArgumentException("No child to replace:"+oldChild);
    }

    public Object accept(ExpressionVisitor visitor, Object data) {
        return visitor.visitReference(this, data);
    }

    public VariableNode getNextSibling() {
        // The copy keeps the name but has no tokens, so its positions are -1.
        return new VariableNode(name);
    }
}
