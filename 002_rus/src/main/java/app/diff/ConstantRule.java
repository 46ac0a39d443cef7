/*
 * Differentiates a constant to zero by overwriting the constant node's own value with 0 and
 * returning that same node, so the constant already in the tree is changed.
 */
package app.diff;

import expr.tree.ConstantNode;
import expr.tree.Node;

import rus.sketchpad.helpers.expressions.ExpressionNode;

public class ConstantRule extends DiffRule {
	public ConstantRule(String functionName) {
		super(functionName);
	}

	@Override
	protected boolean isApplicableTo(Node child, String variableName) {
		return child instanceof ConstantNode; 
	}

	@Override
	public ExpressionNode differentiate(Node expression, String variableName) {
		((ConstantNode)expression).setValue(0);
		return expression;
	}

	@Override
	public String toString() {
		return "diff const";
	}
}
