/*
 * Holds an ordered list of child nodes, such as the arguments of a function call, and renders them
 * as text joined by "; ". The constructor copies the given list and makes this node the parent of
 * each item. replaceChild keeps that parent link when an item is swapped. getNextSibling builds a
 * parallel list from each item's own getNextSibling result.
 */
package expr.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.ExpressionVisitor;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.parser.ExpressionToken;

/**
 * Ordered list of arguments. Every item must be a Node, or the constructor and rendering throw
 * ClassCastException.
 */
public class ArgumentListNode extends Node {
    /**
     * The constructor always sets this to a fresh ArrayList, so later changes to the caller's list
     * do not alter this node's children.
     */
    private List items = null;

    public ArgumentListNode(List items, ExpressionToken startToken, ExpressionToken endToken) {
        super(NodeType.ARGUMENT_LIST, startToken, endToken);
        // The list passed in must be non-null, since copying a null list throws
        // NullPointerException.
        this.items = new ArrayList(items);
        // Walks the caller's list, which holds the same elements as the copy, so each child gets
        // this node as its parent.
        for (Iterator itr = items.iterator(); itr.hasNext();) {
            Node item = (Node) itr.next();
            item.setParent(this);
        }
    }

    public ArgumentListNode(Node...args) {
        // Passing no tokens leaves both source positions at -1 through the Node constructor.
        this(Arrays.asList(args), null, null);
    }

    @Override
    public ExpressionNode getChild(int index) {
        return (ExpressionNode)items.get(index);
    }

    @Override
    public int getChildCount() {
        if (items == null) return 0;
        return items.size();
    }

    public String getExpressionText() {
        if (items != null && !items.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            Iterator itr = items.iterator();
            while (itr.hasNext()) {
                Node item = (Node) itr.next();
                builder.append(item.getExpressionText());
                // The separator goes only between items, so items x and 2 render as "x; 2", and a
                // single item has no separator.
                if (itr.hasNext()) builder.append("; ");
            }
            return builder.toString();
        }
        return "";
    }

    public void replaceChild(ExpressionNode oldChild, ExpressionNode newChild) {
        // indexOf compares with equals, which none of the node classes here overrides, so the
        // first item identical to oldChild is found.
        int idx = items.indexOf(oldChild);
        if (idx>=0) {
            // The new child must be a Node, or this cast throws ClassCastException.
            items.set(idx, (Node) newChild);
            ((Node) newChild).setParent(this);
        } else
            throw new IllegalArgumentException("No such child:"+oldChild);

    }

    public List getItems() {
        // A read-only view: changes through it throw UnsupportedOperationException, but it still
        // shows items later swapped in by replaceChild.
        return Collections.unmodifiableList(items);
    }

    public Object accept(ExpressionVisitor visitor, Object data) {
        return visitor.visitSequence(this, data);
    }

    @Override
    public String toString() {
         if (items != null && !items.isEmpty()) {
            // Unlike getExpressionText, this uses ", " and a wrapper, so items x and 2 give
            // "ARGS_LIST[x, 2]".
            StringBuilder builder = new StringBuilder("ARGS_LIST[");
            Iterator itr = items.iterator();
            while (itr.hasNext()) {
                Node item = (Node) itr.next();
                builder.append(item.getExpressionText());
                if (itr.hasNext()) builder.append(", ");
            }
            builder.append("]");
            return builder.toString();
        }
        return "ARGS_LIST[]";
    }

    public ArgumentListNode getNextSibling() {
        // Builds a new list of the same length in which each slot holds the copy that item's
        // getNextSibling returns; the result has no tokens.
        Node[] args = new Node[items.size()];
        for (int i = 0; i < args.length; i++)
            args[i] = (Node) ((Node)items.get(i)).getNextSibling();
        return new ArgumentListNode(args);
    }
}
