/*
 * Recursively checks an expression tree. Numbers and variables pass, and noop and string nodes
 * fail. A function call passes only if its name is in a fixed set and its argument passes. Every
 * other composite node passes only when the children it checks pass.
 */
package solver;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.helpers.expressions.ExpressionNode;

/**
 * Validates expression AST
 * by the rules of elementary functions properties.
 */
public class ExpressionValidator {
	/**
	 * Matched by exact, case-sensitive string equality, so a call named "Sin" or "log" is invalid.
	 */
	private final static Set ELEMENTARY_FUNCTIONS=new HashSet();
	static {
		ELEMENTARY_FUNCTIONS.add("sin");
		ELEMENTARY_FUNCTIONS.add("cos");
		ELEMENTARY_FUNCTIONS.add("tg");
		ELEMENTARY_FUNCTIONS.add("ctg");
		ELEMENTARY_FUNCTIONS.add("exp");
		ELEMENTARY_FUNCTIONS.add("ln");
		ELEMENTARY_FUNCTIONS.add("abs");
	}
	
	/**
	 * The private constructor prevents instances; use the static isValid.
	 */
	private ExpressionValidator() {}
	
	public static boolean isValid(ExpressionNode node) {
		switch(node.getType()) {
		case ARGUMENT_LIST: {
			for (int i = 0; i < node.getChildCount(); i++) {
				if (!isValid(node.getChild(i))) return false;
			}
			return true;
		}
		case BINARY_OP:
			return isValid(node.getChild(0)) && isValid(node.getChild(1));
		case BRACKETS:
			return isValid(node.getChild(0));
		case FUNCTION_CALL:
			// Only child 0 is checked. If that child is an ARGUMENT_LIST, each argument is checked
			// in turn.
			return isElementaryFunction(node.getName()) && isValid(node.getChild(0));
		case UNARY_OP:
			return isValid(node.getChild(0));
		case ROOT:
			return isValid(node.getChild(0));
		case NUMBER:
		case VARIABLE:
			return true;
		case NOOP:
		case STRING:
			return false;
		default:
			// Reached for any node type not listed above.
			throw new IllegalStateException("Invalid type of expression AST node: "+node.getType());
		}
	}

    private static boolean isElementaryFunction(String name) {
        return ELEMENTARY_FUNCTIONS.contains(name);
    }
}
