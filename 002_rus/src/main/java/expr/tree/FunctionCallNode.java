/*
 * Represents a call of a named function whose single child is an ArgumentListNode. It renders as
 * the name followed by the argument text in brackets, so f with arguments x and 2 gives "f(x; 2)".
 * The argument list is linked to this node as parent on construction and whenever it is replaced.
 */
package expr.tree;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.ExpressionVisitor;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.parser.ExpressionToken;

public class FunctionCallNode extends Node {
    /**
     * The name is fixed; replaceChild can change only the argument list.
     */
    private final String functionName;
    private ArgumentListNode arguments;

    public FunctionCallNode(String functionName, ArgumentListNode arguments, ExpressionToken startToken, ExpressionToken endToken) {
        super(NodeType.FUNCTION_CALL, startToken, endToken);
        this.arguments = arguments;
        // arguments must be non-null, or this call throws NullPointerException.
        this.arguments.setParent(this);
        this.functionName = functionName;
    }

    public FunctionCallNode(String functionName, ArgumentListNode arguments) {
        this(functionName, arguments, null, null);
    }
    public FunctionCallNode(String functionName, Node...args) {
        // The loose arguments are wrapped in a new list, which makes itself their parent; neither
        // node has tokens.
        this(functionName, new ArgumentListNode(args),null, null);
    }

    @Override
    public String getName() {
        return functionName;
    }

    public ArgumentListNode getArguments() {
        return arguments;
    }

    @Override
    public ExpressionNode getChild(int index) {
        // The argument list is the only child, so single arguments are reached as its children,
        // one level further down.
        if (index == 0)
            return arguments;
        else
            throw new ArrayIndexOutOfBoundsException(" " + index + " > 0");
    }

    @Override
    public int getChildCount() {
        return 1;
    }

    public String getExpressionText() {
        return functionName + "(" + arguments.getExpressionText() + ")";
    }

    public void replaceChild(ExpressionNode oldChild, ExpressionNode newChild) {
        if (oldChild == arguments) {
            // The new child must be an ArgumentListNode, or this cast throws ClassCastException.
            arguments = (ArgumentListNode) newChild;
            arguments.setParent(this);
        } else
            throw new IllegalArgumentException("No such child:"+oldChild);
    }

    public Object accept(ExpressionVisitor visitor, Object data) {
        return visitor.visitFunction(this, data);
    }

    @Override
    public String toString() {
        return "FUNCTION["+functionName+", "+arguments+"]";
    }

    public FunctionCallNode getNextSibling() {
        // The copy keeps the name and holds a copy of the argument list, without tokens.
        return new FunctionCallNode(functionName, arguments.getNextSibling());
    }
}
