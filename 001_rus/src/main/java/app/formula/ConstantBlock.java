package app.formula;

import app.block.CaretPosition;

/**
 * Числовой блок.
 */
public class ConstantBlock extends FormulaBlock {

	String text;
	
	/**
	 * Text is Double.toString of the value, so 2 shows as "2.0" and 1e7 as "1.0E7"; edits do not
	 * update text, so getSource reads the block's current text instead.
	 */
	public ConstantBlock(double val) {
		super(Double.toString(val));
		this.text = Double.toString(val);
	}
	
	@Override
	public CaretPosition insertChar(int offset, String ch) {
		return super.insertChar(offset, ch);
	}
	
	@Override
	public CaretPosition deleteRange(int begin, int end) {
		return super.deleteRange(begin, end);
	}
	
	@Override
	public CaretPosition findLeftEdge(int offset) {
		return super.findLeftEdge(offset);
	}
	
	@Override
	public String toString() {
		return "constant: " + text;
	}

	@Override
	public String getSource() {
		return getText();
	}

}
