package rus.sketchpad.helpers.expressions;

import expr.tree.ArgumentListNode;
import expr.tree.BinaryOpNode;
import expr.tree.BracketsNode;
import expr.tree.ConstantNode;
import expr.tree.EmptyNode;
import expr.tree.FunctionCallNode;
import expr.tree.RootNode;
import expr.tree.UnaryOpNode;
import expr.tree.VariableNode;

/**
 * One callback per concrete node type. The caller chooses what data is and what comes back, e.g. a
 * StringBuilder in MathMLWriter or a Ring in PolynomialBuilder.
 */
public interface ExpressionVisitor {

  Object visitFunction(FunctionCallNode node, Object data);

  Object visitSequence(ArgumentListNode node, Object data);

  Object visitReference(VariableNode node, Object data);

  Object visitParenthesized(BracketsNode node, Object data);

  Object visitConstant(ConstantNode node, Object data);

  Object visitNegation(UnaryOpNode node, Object data);

  Object visitOperation(BinaryOpNode node, Object data);

  Object visitMath(RootNode node, Object data);

  Object visitNoOp(EmptyNode node, Object data);
}
