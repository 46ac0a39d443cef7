/*
 * Differentiation rule for abs and for the sign placeholder it produces. abs(u) becomes
 * primary(u)·u′ and primary(u) becomes secondary(u)·u′; DerivativeBuilder supplies __SMOOTH_SIGN
 * and __DIRAC_DELTA as these names. The inner derivative u′ is left as a new diff call for other
 * rules to expand.
 */
package app.diff;

import expr.tree.BinaryOpNode;
import expr.tree.FunctionCallNode;
import expr.tree.Node;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;

public class AbsRule extends DiffRule {
	private final String primaryName;
	private final String secondaryName;

	public AbsRule(String functionName, String primaryName, String secondaryName) {
		super(functionName);
		this.primaryName = primaryName;
		this.secondaryName = secondaryName;
	}

	@Override
	protected boolean isApplicableTo(Node child, String variableName) {
		// A call named secondaryName does not match, so __DIRAC_DELTA is not differentiated
		// further by this rule.
		return NodeType.FUNCTION_CALL == child.getType() && ("abs".equals(child.getName()) || primaryName.equals(child.getName()));
	}

	@Override
	public ExpressionNode differentiate(Node expression, String variableName) {
		FunctionCallNode funCall = (FunctionCallNode)expression; 
		Node argument = (Node)funCall.getArguments().getChild(0);
		// Any matched name other than primaryName is abs, so it maps to primary.
		String newName = funCall.getName().equals(primaryName) ? secondaryName : primaryName;
		return new BinaryOpNode(Operator.MUL, new FunctionCallNode(newName, argument), makeCall(argument, variableName));
	}
}
