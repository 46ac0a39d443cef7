/*
 * Applies the sum, product, quotient and power rules to a diff call whose operand is a binary
 * operation. Each operand's derivative is written as a new diff call through makeCall, so other
 * rules expand it later. Any operator outside these five yields null.
 */
package app.diff;

import expr.tree.ArgumentListNode;
import expr.tree.BinaryOpNode;
import expr.tree.ConstantNode;
import expr.tree.FunctionCallNode;
import expr.tree.Node;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

public class BinaryOpRule extends DiffRule {
	public BinaryOpRule(String functionName) {
		super(functionName);
	}

	@Override
	protected boolean isApplicableTo(Node child, String variableName) {
		return child.getType() == NodeType.BINARY_OP;
	}

	@Override
	public ExpressionNode differentiate(Node expression, String variableName) {
		BinaryOpNode binaryOpNode = (BinaryOpNode)expression;
		Operator operator = binaryOpNode.getOperator();

		Node left = (Node)binaryOpNode.getChild(0);
		FunctionCallNode leftDiff = makeCall(left, variableName);

		Node right = (Node)binaryOpNode.getChild(1);
		FunctionCallNode rightDiff = makeCall(right, variableName);
		
		switch (operator) {
		case PLUS:
		case MINUS:
			// For + and − the existing node is reused and its operands are replaced by their diff
			// calls, so the original operator stays in place.
			binaryOpNode.setLeft(leftDiff);
			binaryOpNode.setRight(rightDiff);
			return binaryOpNode;
		case MUL:
			// (uv)′ = u′v + v′u.
			return new BinaryOpNode(Operator.PLUS, 
					new BinaryOpNode(operator, leftDiff, right), 
					new BinaryOpNode(operator, rightDiff, left));
		case DIV:
			// (u/v)′ = (u′v − v′u) / v², with v² built from right.getNextSibling() and the
			// constant 2.
			return new BinaryOpNode(Operator.DIV,
					new BinaryOpNode(Operator.MINUS,
							new BinaryOpNode(Operator.MUL, leftDiff, right), 
							new BinaryOpNode(Operator.MUL, rightDiff, left)),
					new BinaryOpNode(Operator.POW, 
							(Node)right.getNextSibling(),
							new ConstantNode(2)));
		case POW:
			// A numeric-literal exponent uses the power rule n·u^(n−1)·u′; for example, u^3
			// becomes 3·u^2.0·u′.
			if (NodeType.NUMBER == right.getType()) {
				double exponent = ExpressionEvaluator.toDouble(right.getValue());
				ConstantNode exponentDecreased = new ConstantNode(NodeType.NUMBER, exponent - 1);
				return new BinaryOpNode(Operator.MUL, 
							new BinaryOpNode(Operator.MUL,
									right, 
									new BinaryOpNode(Operator.POW, left, exponentDecreased)),
							leftDiff);
			}
			// (A^B)' = (A^B)*(A'*B/A + B'ln(A))
			return new BinaryOpNode(Operator.MUL,
					expression, 
					new BinaryOpNode(Operator.PLUS, 
								new BinaryOpNode(Operator.MUL, leftDiff, 
										new BinaryOpNode(Operator.DIV, (Node)right.getNextSibling(), (Node)left.getNextSibling())),
								new BinaryOpNode(Operator.MUL, rightDiff, 
										new FunctionCallNode("ln", new ArgumentListNode((Node)left.getNextSibling())))));
		// Any other operator falls through to the null return.
		default:
			break;
		}
		
		return null;
	}

	@Override
	public String toString() {
		return "diff operator";
	}
}
