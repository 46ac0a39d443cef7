/*
 * Leaf block for a numeric literal: the double is rendered once with Double.toString, which serves
 * as both the block text and the source, and all editing calls go straight to the superclass.
 */
package app.formula;

import app.text.block.Position2;

public class ConstantNode extends ExpressionBlock {

	String value;

	public ConstantNode(double value) {
		super(Double.toString(value));
		this.value = Double.toString(value);
	}

	public Position2 insertText(int ind, String text) {
		return super.insertText(ind, text);
	}

	public Position2 removeRange(int from, int to) {
		return super.removeRange(from, to);
	}

	public Position2 getPositionBefore(int ind) {
		return super.getPositionBefore(ind);
	}

	public String toString() {
		return "constant: " + value;
	}

	public String getSource() {
		return value;
	}

}
