package app.formula;

import rus.sketchpad.helpers.expressions.Operator;

public class UnaryOperatorNode extends ExpressionBlock {

	private Operator operator;

	public UnaryOperatorNode(Operator of) {
		// The initial block text is of.getOp(), while getSource reports operator.toString().
		super(of.getOp());
		this.operator = of;
	}

	public String toString() {
		return "unop: " + operator;
	}
	
	public String getSource() {
		return this.operator.toString();
	}

}
