/*
 * Flattens an expression tree into an ordered infix list of formula tokens by a recursive walk
 * over node types. Each node type maps to a fixed token pattern, and child results are spliced in
 * where the operands go. Parentheses appear only where the tree has BRACKETS or FUNCTION_CALL
 * nodes. String literals and unknown node types stop the conversion with an exception.
 */
package app.expression;

import java.util.ArrayList;
import java.util.List;

import app.formula.ClosingParenBlock;
import app.formula.CommaBlock;
import app.formula.FunctionNode;
import app.formula.OpenParenNode;
import app.formula.OperatorBlock;
import app.formula.UnaryOperatorNode;
import app.formula.VariableBlock;
import expr.tree.BinaryOpNode;
import expr.tree.ConstantNode;
import expr.tree.RootNode;
import expr.tree.UnaryOpNode;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.Operator;

/** Converts tree-like structures of expr evaluation engine into
* flat list of tokens.
*/
public class TokenConverter {
    public static List convert(RootNode node) {
	return convertNode(node);
    }

    /** Converts an expression node and its children into a flat
     *  list of tokens.
     */
    private static List convertNode(ExpressionNode node) {
	// Each call builds a fresh list and appends child results with addAll, so the output follows
	// an in-order walk of the tree.
	final List resultTokens = new ArrayList(3);
	switch (node.getType()) {
	case ROOT:
	    // The root adds no token of its own; only its first child is converted.
	    return convertNode(node.getChild(0));
	case UNARY_OP: {
	    final UnaryOpNode unary_op = (UnaryOpNode) node;
	    // The sign comes from isNegative; for example, a negative unary node over variable x gives
	    // [MINUS, x].
	    resultTokens.add(new UnaryOperatorNode(unary_op.isNegative() ? Operator.MINUS : Operator.PLUS));
	    resultTokens.addAll(convertNode(node.getChild(0)));
	}
	    break;
	case BINARY_OP: {
	    final BinaryOpNode bin_op = (BinaryOpNode) node;
	    // Emits left operand, then operator, then right operand: a+b gives [a, +, b]; no
	    // parentheses are added here.
	    resultTokens.addAll(convertNode(node.getChild(0)));
	    resultTokens.add(new OperatorBlock(bin_op.getOperator()));
	    resultTokens.addAll(convertNode(node.getChild(1)));
	}
	    break;
	case BRACKETS: {
	    resultTokens.add(new OpenParenNode());
	    resultTokens.addAll(convertNode(node.getChild(0)));
	    resultTokens.add(new ClosingParenBlock());
	}
	    break;
	case ARGUMENT_LIST: {
	    // Commas go after every child but the last, which is added after the loop, so a, b, c
	    // gives [a, ',', b, ',', c] with no trailing comma.
	    for (int i = 0; i < node.getChildCount()-1; i++) {
		final ExpressionNode child = node.getChild(i);
		resultTokens.addAll(convertNode(child));
		resultTokens.add(new CommaBlock());
	    }
	    final ExpressionNode child = node.getChild(node.getChildCount()-1);
	    resultTokens.addAll(convertNode(child));
	}
	    break;
	case FUNCTION_CALL: {
	    // Only child 0 is converted between the parentheses, so every argument has to come from
	    // that one child.
	    resultTokens.add(new FunctionNode(node.getName()));
	    resultTokens.add(new OpenParenNode());
	    resultTokens.addAll(convertNode(node.getChild(0)));
	    resultTokens.add(new ClosingParenBlock());
	}
	    break;
	case NUMBER: {
	    final ConstantNode const_node = (ConstantNode) node;
	    // The value is cast to Number and widened to double; the target class is fully qualified
	    // because the imported ConstantNode has the same simple name.
	    resultTokens.add(new app.formula.ConstantNode(((Number) const_node.getValue()).doubleValue()));
	}
	    break;
	case STRING:
	    throw new UnsupportedOperationException("Junk in mathematical expression!");
	case VARIABLE: {
	    resultTokens.add(new VariableBlock(node.getName()));
	}
	    break;
	case NOOP:
	    // produces no token
	    break;
	default:
	    throw new IllegalArgumentException(node+" has unknown type!");
	}
	return resultTokens;
    }
}
