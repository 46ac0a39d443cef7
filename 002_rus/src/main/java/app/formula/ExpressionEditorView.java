/*
 * Text layout for one expression block that turns a point, or the block start, into a caret
 * context tied to the block's parent frame. The parent must be an ExpressionFrame, or the cast
 * fails.
 */
package app.formula;

import app.text.block.Offset;
import app.text.block.TextLayout2;
import expression.frame.BlockEditorContext;
import expression.frame.ExpressionFrame;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.CaretModel;

public class ExpressionEditorView extends TextLayout2 {

	final ExpressionBlock node;

	ExpressionEditorView(ExpressionBlock node, RenderingContext context) {
		super(node, context);
		this.node = node;
	}

	/**
	 * indexAt maps the offset to a character index inside this block.
	 */
	public CaretModel getCursorAt(Offset o) {
		ExpressionFrame p = (ExpressionFrame) node.parent;
		int index = indexAt(o);
		return new BlockEditorContext(textContext, p, node, index);
	}

	public BlockEditorContext getCursorAtStart() {
		ExpressionFrame p = (ExpressionFrame) this.node.parent;
		ExpressionBlock lineNode = this.node;
		return new BlockEditorContext(textContext, p, lineNode, 0);
	}
}
