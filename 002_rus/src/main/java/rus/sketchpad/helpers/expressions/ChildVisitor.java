/*
 * Gives a default visitor that walks the whole tree and returns the data argument unchanged. Every
 * visit method except visitNoOp visits each child in index order; a subclass overrides only the
 * node types it cares about. Results from the children's accept calls are discarded, so a subclass
 * can only build up results by changing the data object.
 */
package rus.sketchpad.helpers.expressions;

import expr.tree.ArgumentListNode;
import expr.tree.Node;
import expr.tree.BinaryOpNode;
import expr.tree.BracketsNode;
import expr.tree.ConstantNode;
import expr.tree.EmptyNode;
import expr.tree.FunctionCallNode;
import expr.tree.RootNode;
import expr.tree.UnaryOpNode;
import expr.tree.VariableNode;

public abstract class ChildVisitor implements ExpressionVisitor {

  /**
   * The child count is read once before the loop, so the tree must not gain or lose children
   * during the walk.
   */
  protected void visitChildren(Node node, Object data) {
    for (int i = 0, size = node.getChildCount(); i < size; i++) {
      node.getChild(i).accept(this, data);
    }
  }

  public Object visitFunction(FunctionCallNode node, Object data) {
    visitChildren(node, data);
    return data;
  }

  public Object visitSequence(ArgumentListNode node, Object data) {
    visitChildren(node, data);
    return data;
  }

  public Object visitReference(VariableNode node, Object data) {
    visitChildren(node, data);
    return data;
  }

  public Object visitParenthesized(BracketsNode node, Object data) {
    visitChildren(node, data);
    return data;
  }

  public Object visitConstant(ConstantNode node, Object data) {
    visitChildren(node, data);
    return data;
  }

  public Object visitNegation(UnaryOpNode node, Object data) {
    visitChildren(node, data);
    return data;
  }

  public Object visitOperation(BinaryOpNode node, Object data) {
    visitChildren(node, data);
    return data;
  }

  public Object visitMath(RootNode node, Object data) {
    visitChildren(node, data);
    return data;
  }

  public Object visitNoOp(EmptyNode node, Object data) {
    return data;
  }
}
