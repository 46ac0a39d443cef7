/*
 * Base class for every expression tree node here: it keeps the node type, the parent link and the
 * source span given by a start and an end token. Subclasses supply the children and set themselves
 * as parent of each child they hold. A node's parent stays null until some other node sets it.
 */
package expr.tree;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.parser.ExpressionToken;

public abstract class Node implements Cloneable, ExpressionNode {
    private Node parent;
    private boolean marked = false;
    private final NodeType type;
    /**
     * Set to -1 when no start token is given; endPos is -1 in the same way.
     */
    private final int startPos;
    private final int endPos;
    private final ExpressionToken startToken;
    private final ExpressionToken endToken;

    public Node(NodeType type, ExpressionToken startToken, ExpressionToken endToken) {
        this.type = type;

        // The span runs from the start of the first token to the end of the last token, so a node
        // built without tokens reports -1 for both.
        if (startToken!=null)
            this.startPos = startToken.getStartPos();
        else
            this.startPos = -1;

        if (endToken!=null)
            this.endPos = endToken.getEndPos();
        else
            this.endPos = -1;

        this.endToken = endToken;
        this.startToken = startToken;
    }

    public NodeType getType() {
        return type;
    }

    public Node getParent() {
        return parent;
    }

    /**
     * This only changes the link on this node; callers such as the subclasses' replaceChild keep
     * the parent's own child fields in step.
     */
    public void setParent(Node parent) {
        this.parent = parent;
    }

    public abstract ExpressionNode getChild(int index);

    public abstract int getChildCount();

    public String getName() {
        // Returns null unless a subclass with a name, such as a variable or function call,
        // overrides it.
        return null;
    }

    public Object getValue() {
        return null;
    }

    public int getStartPosition() {
        return startPos;
    }

    public int getEndPosition() {
        return endPos;
    }

    @Override
    public String toString() {
        // Prints the type followed by the start and end positions in brackets.
        return type+"("+startPos+", "+endPos+")";
    }

    public ExpressionToken getStartToken() {
        return startToken;
    }

    public ExpressionToken getEndToken() {
        return endToken;
    }
}
