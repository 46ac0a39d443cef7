/*
 * Chain rule for sin, cos, tg and ctg: f(u) becomes f′(u)·u′, with the inner derivative left as a
 * new diff call. sin gives cos(u), cos gives −sin(u), tg gives cos(u)^−2 and ctg gives −sin(u)^−2.
 * For example, tg(2x) becomes cos(2x)^−2 times the diff call for 2x.
 */
package app.diff;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import expr.tree.BinaryOpNode;
import expr.tree.ConstantNode;
import expr.tree.FunctionCallNode;
import expr.tree.Node;
import expr.tree.UnaryOpNode;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;

public class TrigRule extends DiffRule {
	/**
	 * Only these exact spellings match; tan and cot are not in the set.
	 */
	private static final Set trigFunctions = new HashSet(Arrays.asList(new String[] {"sin", "cos", "tg", "ctg"}));
	
	public TrigRule(String functionName) {
		super(functionName);
	}

	@Override
	protected boolean isApplicableTo(Node child, String variableName) {
		if (child.getType() == NodeType.FUNCTION_CALL) {
			return trigFunctions.contains(child.getName());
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
		if ("sin".equals(functionName)) {
			return new FunctionCallNode("cos", argument);
		} else if ("cos".equals(functionName)) {
			// The true flag builds the negative form, which NegationRule reads back through
			// isNegative.
			return new UnaryOpNode(new FunctionCallNode("sin", argument), true);
		} else if ("tg".equals(functionName)) {
			return new BinaryOpNode(Operator.POW, new FunctionCallNode("cos", argument), new ConstantNode(-2));
		} else if ("ctg".equals(functionName)) {
			return new UnaryOpNode(new BinaryOpNode(Operator.POW, new FunctionCallNode("sin", argument), new ConstantNode(-2)), true);
		}
		// Reached only for a name outside trigFunctions, which matches already filters out.
		throw new IllegalArgumentException("Unknown function '" + functionName + "'");
	}
}
