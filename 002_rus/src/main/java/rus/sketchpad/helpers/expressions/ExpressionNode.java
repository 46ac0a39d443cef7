package rus.sketchpad.helpers.expressions;

/**
 * Node of a parsed expression tree that can be walked down, up through getParent, and sideways
 * through getNextSibling.
 */
public interface ExpressionNode {

  String getExpressionText();

  /**
   * This method will return any named object including function and variables names,
   * operation names and constants names
   * if there is no name, or it can not be deterministically recognized null will be returned
   */
  String getName ();

  /**
   * @return Constant or Variable value in runtime if getType is Number NodeType name if not
   *         or null if it is impossible to detect it deterministically.
   */
  Object getValue();


  /**
   * Dispatches to the visitor method for this node's type and returns its result.
   */
  Object accept(ExpressionVisitor visitor, Object arg);

  void replaceChild(ExpressionNode oldChild, ExpressionNode newChild);

  int getStartPosition();

  int getEndPosition();

  NodeType getType();

  ExpressionNode getParent();

  int getChildCount();

  ExpressionNode getChild(int index);

  ExpressionNode getNextSibling();
}
