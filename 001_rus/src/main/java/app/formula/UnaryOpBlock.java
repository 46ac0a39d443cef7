/*
 * Wraps an Operator as a block whose text is getOp, while getSource and toString use the
 * operator's toString.
 */
package app.formula;

import rus.sketchpad.helpers.expressions.Operator;

public class UnaryOpBlock extends FormulaBlock {

	private Operator operator;

	public UnaryOpBlock(Operator op) {
		super(op.getOp());
		this.operator = op;
	}

	@Override
	public String toString() {
		return "unop: " + operator;
	}

	@Override
	public String getSource() {
		return operator.toString();
	}

}
