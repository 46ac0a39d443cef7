/*
 * Contract for tree rewrites: test a node with matches, then call apply to get its replacement.
 */
package algebra.simplify;

import rus.sketchpad.helpers.expressions.ExpressionNode;

public interface ExpressionRule {
	boolean matches(ExpressionNode node);
	ExpressionNode apply(ExpressionNode node);
}
