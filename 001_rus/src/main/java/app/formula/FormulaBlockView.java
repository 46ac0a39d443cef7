/*
 * Shows a FormulaBlock within one document and creates ExpressionEditor carets on the block's
 * frame, which must be an ExpressionFrame.
 */
package app.formula;

import app.block.BlockView;
import app.block.ScaledPoint;
import app.expression.ExpressionEditor;
import app.expression.ExpressionFrame;
import rus.sketchpad.gui.text.TextDocument;
import rus.sketchpad.gui.text.editor.CaretModel;

/**
 * Вид блока формулы в документе.
 */
public class FormulaBlockView extends BlockView {

	final FormulaBlock block;

	FormulaBlockView(FormulaBlock block, TextDocument document) {
		super(block, document);
		this.block = block;
	}
	
	public CaretModel createEditor(ScaledPoint p) {
		ExpressionFrame frame = (ExpressionFrame)this.block.frame;
		// The clicked point is mapped to a character offset within the block.
		int offset = offsetAt(p);
		return new ExpressionEditor(document, frame, block, offset);
	}

	/**
	 * Unlike FormulaBlock.createStartCaret, this editor uses the view's own document.
	 */
	public ExpressionEditor createStartCaret() {
		ExpressionFrame frame = (ExpressionFrame)this.block.frame;
		return new ExpressionEditor(document, frame, block, 0);
	}

}
