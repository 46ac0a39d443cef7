/*
 * Differentiates a unary operation. A negative node yields a new negation around the operand's
 * diff call, so −u becomes −u′. Otherwise the diff call is returned unwrapped.
 */
package app.diff;

import expr.tree.FunctionCallNode;
import expr.tree.Node;
import expr.tree.UnaryOpNode;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;

public class NegationRule extends DiffRule {
	public NegationRule(String functionName) {
		super(functionName);
	}

	@Override
	protected boolean isApplicableTo(Node child, String variableName) {
		return NodeType.UNARY_OP == child.getType(); 
	}

	@Override
	public ExpressionNode differentiate(Node expression, String variableName) {
		UnaryOpNode unaryOpNode = (UnaryOpNode)expression;
		FunctionCallNode diff = makeCall((Node)unaryOpNode.getChild(0), variableName);
		// isNegative selects the wrapper; the true flag marks the new node as negative.
		return unaryOpNode.isNegative() ? new UnaryOpNode(diff, true) : diff;
	}
}
