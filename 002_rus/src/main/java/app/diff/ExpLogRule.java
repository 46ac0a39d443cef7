/*
 * Chain rule for exp, ln and log: f(u) becomes f′(u)·u′, with u′ left as a new diff call. exp(u)
 * gives exp(u), ln(u) gives u^−1, and log(u) gives (u·ln 10)^−1, which treats log as base ten. For
 * example, ln(x^2) becomes (x^2)^−1 times the diff call for x^2.
 */
package app.diff;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import expr.tree.BinaryOpNode;
import expr.tree.ConstantNode;
import expr.tree.FunctionCallNode;
import expr.tree.Node;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;

public class ExpLogRule extends DiffRule {
	/**
	 * Names matched by isApplicableTo; each one needs a branch in outerDerivative.
	 */
	private static final Set logFunctions = new HashSet(Arrays.asList(new String[] {"ln", "exp", "log"}));
	
	public ExpLogRule(String functionName) {
		super(functionName);
	}

	@Override
	protected boolean isApplicableTo(Node child, String variableName) {
		if (child.getType() == NodeType.FUNCTION_CALL) {
			return logFunctions.contains(child.getName());
		}
		return false;
	}

	@Override
	public ExpressionNode differentiate(Node expression, String variableName) {
		FunctionCallNode functionCall = (FunctionCallNode)expression;
		String functionName = functionCall.getName();
		Node argument = (Node)functionCall.getArguments().getChild(0);
		return new BinaryOpNode(Operator.MUL, outerDerivative(functionName, argument), makeCall(argument, variableName));
	}

	private Node outerDerivative(String functionName, Node argument) {
		if ("exp".equals(functionName)) {
			return new FunctionCallNode("exp", argument);
		} else if ("ln".equals(functionName)) {
			return new BinaryOpNode(Operator.POW, argument, new ConstantNode(-1));
		} else if ("log".equals(functionName)) {
			return new BinaryOpNode(Operator.POW, new BinaryOpNode(Operator.MUL, argument, new FunctionCallNode("ln", new ConstantNode(10))), new ConstantNode(-1));
		}
		// Reached only for a name outside logFunctions, which matches already filters out.
		throw new IllegalArgumentException("Unknown function '" + functionName + "'");
	}
}
