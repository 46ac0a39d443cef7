/*
 * Opening parenthesis that forwards typed text to a name or placeholder block on its right. When a
 * closing parenthesis follows directly, it builds a variable from the text instead; any other
 * neighbour makes it ignore the input.
 */
package app.formula;

import app.text.block.BlockElement;
import app.text.block.Position2;
import expression.frame.ExpressionFrame;

public class OpenParenNode extends ExpressionBlock {

	public OpenParenNode() {
		super("(");
	}

	public Position2 insertText(int ind, String text) {
		ExpressionFrame p = (ExpressionFrame) this.parent;
		BlockElement right = getRightBlock();

		if (right instanceof FunctionNode || (right instanceof VariableBlock) || (right instanceof ParameterHolderNode)) {
			return right.insertText(0, text);
		} else if (right instanceof ClosingParenBlock) {
			VariableBlock variableBlock = new VariableBlock(text);
			p.removeBetween(variableBlock, this);
			p.replaceBlock(this, this);
			// The caret lands after the typed text inside the new variable.
			return new Position2(variableBlock, text.length());
		} else {
			return new Position2(this, ind);
		}
	}

	public Position2 removeRange(int from, int to) {
		return super.removeRange(from, to);
	}

	public String toString() {
		return "op. paren.";
	}

	public String getSource() {
		return "(";
	}

}
