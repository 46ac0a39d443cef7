/*
 * Base for differentiation rules that recognise calls of the form name(expression, variable),
 * where name is the diff function given at construction. matches checks the call name, then asks
 * the subclass through isApplicableTo whether it handles the expression. apply unpacks the same
 * two arguments and hands them to differentiate. makeCall builds the new diff calls that
 * subclasses leave in their results for later expansion.
 */
package app.diff;

import algebra.simplify.ExpressionRule;

import expr.tree.ArgumentListNode;
import expr.tree.FunctionCallNode;
import expr.tree.Node;
import expr.tree.VariableNode;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;

public abstract class DiffRule implements ExpressionRule {
	protected final String functionName;
	
	protected DiffRule(String functionName) {
		this.functionName = functionName;
	}
	
	public final boolean matches(ExpressionNode node) {
		if (NodeType.FUNCTION_CALL == node.getType()) {
			if (functionName.equals(node.getName())) {
				ArgumentListNode argumentList = ((FunctionCallNode)node).getArguments();
				ExpressionNode expression = argumentList.getChild(0);
				// The second argument must be a VariableNode; any other node makes this cast throw
				// ClassCastException.
				VariableNode variableNode = (VariableNode)argumentList.getChild(1);
				return isApplicableTo((Node)expression, variableNode.getName());
			}
		}
		return false;
	}
	
	protected abstract boolean isApplicableTo(Node child, String variableName);

	/**
	 * Casts without checking, so it must be called only after matches has returned true.
	 */
	public final ExpressionNode apply(ExpressionNode node) {
		ArgumentListNode argumentList = ((FunctionCallNode)node).getArguments();
		ExpressionNode expression = argumentList.getChild(0);
		VariableNode variableNode = (VariableNode)argumentList.getChild(1);
		return differentiate((Node)expression, variableNode.getName());
	}
	
	public abstract ExpressionNode differentiate(Node expression, String variableName);
	
	protected FunctionCallNode makeCall(Node node, String variableName) {
		return new FunctionCallNode(functionName, 
				new ArgumentListNode((Node)node.getNextSibling(),
				new VariableNode(variableName)));
	}
}
