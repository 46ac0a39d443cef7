/*
 * Holds a literal value, a number or a string as marked by its node type, as a leaf with no
 * children. Text output prints numbers as they are and puts other values in double quotes with
 * inner quotes escaped.
 */
package expr.tree;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.ExpressionVisitor;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.parser.ExpressionToken;

public class ConstantNode extends Node {
    private Object value;

    public ConstantNode(Number value) {
        // A Number value is always given the NUMBER type.
        this(NodeType.NUMBER, value);
    }

    public ConstantNode(NodeType type, Object value) {
        // This constructor does not check the type, unlike the four-argument one.
        super(type, null, null);
        this.value = value;
    }

    public ConstantNode(NodeType type, Object value, ExpressionToken startToken, ExpressionToken endToken) {
        super(type, startToken, endToken);
        // The type check runs only when assertions are enabled at run time; otherwise any type is
        // accepted.
        assert type == NodeType.NUMBER || type == NodeType.STRING;
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public ExpressionNode getChild(int index) {
        throw new ArrayIndexOutOfBoundsException("" + index + " >= 0 ");
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public String toString() {
        return "CONSTANT["+value+"]";
    }

    public String getExpressionText() {
        // Any type other than NUMBER takes the quoted branch.
        if (this.getType() == NodeType.NUMBER)
            return String.valueOf(value);
        else {
            String str = String.valueOf(value);
            // A value a"b renders as "a\"b", wrapped in double quotes.
            return "\""+str.replace("\"", "\\\"") + "\"";
        }
    }

    public void replaceChild(ExpressionNode oldChild, ExpressionNode newChild) {
        throw new IllegalArgumentException("No child to replace:"+oldChild);
    }

    public Object accept(ExpressionVisitor visitor, Object data) {
        return visitor.visitConstant(this, data);
    }

    public ConstantNode getNextSibling() {
        // The copy keeps the type and the same value object but has no tokens, so its positions
        // are -1.
        return new ConstantNode(getType(), value);
    }
}
