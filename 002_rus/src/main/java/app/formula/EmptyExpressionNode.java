/*
 * Empty placeholder block that replaces itself in the parent frame on the first accepted
 * insertion. The text decides the new block's kind, and text it does not recognise leaves it in
 * place.
 */
package app.formula;

import app.text.block.BlockElement;
import app.text.block.Position2;
import expression.frame.ExpressionFrame;
import rus.sketchpad.helpers.expressions.Operator;

public class EmptyExpressionNode extends ExpressionBlock {

	public EmptyExpressionNode() {
		super("");
	}

	public Position2 insertText(int ind, String text) {
		ExpressionFrame p = (ExpressionFrame) this.parent;
		BlockElement b = null;

		if (isAlphanumericName(text))
			b = new VariableBlock(text);

		if (isNumber(text))
			b = new ConstantNode(Double.valueOf(text).doubleValue());

		if (isOperator(text))
			b = new OperatorBlock(Operator.fromSymbol(text));

		if ("(".equals(text))
			b = new OpenParenNode();

		if (")".equals(text))
			b = new ClosingParenBlock();

		// The checks run in order, so a later match overwrites an earlier one. After a swap the
		// caret sits at offset b.length() of the new block.
		if (null != b) {
			p.replaceBlock(this, b);
			return new Position2(b, b.length());
		} else
			return new Position2(this, 0);
	}

	public Position2 removeRange(int from, int to) {
		throw new IllegalStateException("Text can't be removed from empty expression!");
	}

	public String getSource() {
		return "";

	}

}
