/*
 * Simplification rule that replaces a bracket node with its only child, dropping redundant
 * grouping. The rule holds no state, so one shared instance serves every caller.
 */
package algebra.simplify;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;

public class DropBracketsRule implements ExpressionRule {
	public static final DropBracketsRule INSTANCE = new DropBracketsRule();
	
	private DropBracketsRule() {}

	public boolean matches(ExpressionNode node) {
		return node.getType() == NodeType.BRACKETS;
	}

	public ExpressionNode apply(ExpressionNode node) {
		return node.getChild(0);
	}
	
	@Override
	public String toString() {
		return "drop brackets";
	}
}
