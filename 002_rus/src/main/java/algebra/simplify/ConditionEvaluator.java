/*
 * Walks an expression tree and reports whether it is free of variable references, so it can be
 * treated as a constant. Function calls defer to their argument list, and brackets, negations and
 * the root defer to their single child. Binary operations need both operands to be free. Constants
 * and empty nodes count as free. The context argument is passed down unchanged and never read.
 */
package algebra.simplify;

import expr.tree.ArgumentListNode;
import expr.tree.BinaryOpNode;
import expr.tree.BracketsNode;
import expr.tree.ConstantNode;
import expr.tree.EmptyNode;
import expr.tree.FunctionCallNode;
import expr.tree.RootNode;
import expr.tree.UnaryOpNode;
import expr.tree.VariableNode;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.ExpressionVisitor;

// Yields true when the expression contains no variable references.
final class ConditionEvaluator implements ExpressionVisitor {
	@Override
	public Boolean visitFunction(FunctionCallNode node, Object context) {
		return visitSequence(node.getArguments(), context);
	}

	@Override
	public Boolean visitSequence(ArgumentListNode node, Object context) {
		// Stops at the first child that contains a variable; an empty argument list yields TRUE.
		for (int i = 0, n = node.getChildCount(); i < n; ++i) {
			ExpressionNode child = node.getChild(i);
			Boolean result = (Boolean)child.accept(this, context);
			
			if (!result) {
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}

	@Override
	public Boolean visitReference(VariableNode expression, Object context) {
		return Boolean.FALSE;
	}

	@Override
	public Boolean visitParenthesized(BracketsNode node, Object context) {
		return (Boolean)node.getChild(0).accept(this, context);
	}

	@Override
	public Boolean visitConstant(ConstantNode node, Object context) {
		return Boolean.TRUE;
	}

	@Override
	public Boolean visitNegation(UnaryOpNode node, Object context) {
		return (Boolean)node.getChild(0).accept(this, context);
	}

	@Override
	public Boolean visitOperation(BinaryOpNode node, Object context) {
		Boolean left = (Boolean)node.getChild(0).accept(this, context);
		// The && short-circuits, so the right operand is not visited once the left one holds a
		// variable.
		return left && (Boolean)node.getChild(1).accept(this, context);
	}

	@Override
	public Boolean visitMath(RootNode node, Object context) {
		return (Boolean)node.getChild(0).accept(this, context);
	}

	@Override
	public Boolean visitNoOp(EmptyNode node, Object context) {
		return Boolean.TRUE;
	}
}
