/*
 * Differentiates a bare variable to 1 when it is the variable of differentiation and to 0
 * otherwise, so dx/dx = 1 and dy/dx = 0. A fresh constant node replaces the variable node, which
 * is left untouched.
 */
package app.diff;

import expr.tree.ConstantNode;
import expr.tree.Node;
import expr.tree.VariableNode;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;

public class VariableRule extends DiffRule {
	public VariableRule(String functionName) {
		super(functionName);
	}

	@Override
	protected boolean isApplicableTo(Node child, String variableName) {
		return child.getType() == NodeType.VARIABLE; 
	}

	@Override
	public ExpressionNode differentiate(Node expression, String variableName) {
		VariableNode variableNode = (VariableNode)expression;
		return new ConstantNode(variableName.equals(variableNode.getName()) ? 1 : 0);
	}
	
	@Override
	public String toString() {
		return "diff variable";
	}
}
