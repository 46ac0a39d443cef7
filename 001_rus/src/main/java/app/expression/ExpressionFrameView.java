/*
 * Per-document view of an ExpressionFrame that hands painting, layout, hit-testing and block
 * updates to a BlockListView built over the frame's block list with no rule. The frame calls
 * invalidateLayout and updateBlockAt on it after each change to its blocks.
 */
package app.expression;

import app.text.BlockLayout;
import app.text.BlockListView;
import app.text.FormulaNode;
import app.text.FrameView;
import app.text.RuleType;
import app.text.VisualPosition;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import rus.sketchpad.gui.text.TextDocument;
import rus.sketchpad.gui.text.editor.CaretModel;

import app.formula.FormulaBlock;

public class ExpressionFrameView extends FrameView {
    private final ExpressionFrame frame;
    private BlockListView textFrame;

    ExpressionFrameView(ExpressionFrame frame, TextDocument document) {
        super(frame, document);
        this.frame = frame;
        textFrame = new BlockListView(frame.blocks, RuleType.NO_RULE, document);

    }

    public ExpressionEditor getEditor() {
        // The editor comes from the first block's view for this same document.
        return ((FormulaBlock)frame.blocks.get(0)).getView(document).getEditor();
    }

    @Override
    public void paint(Graphics2D g2d, Rectangle clipBounds) {
        // The block list is painted first, so anything the base class paints appears on top of it.
        textFrame.paint(g2d, clipBounds);
        super.paint(g2d, clipBounds);
    }

    public BlockLayout getLayout() {
        return textFrame.getLayout();
    }

    public VisualPosition getVisualPosition(int textPosition) {
        // Visual positions are not offered by this view; the call always throws.
        throw new IllegalArgumentException("ExpressionFrame should not be queried for visual positions!");
    }

    public CaretModel getEditorAt(VisualPosition position) {
        return textFrame.getEditorAt(position);
    }

    List getBlockShapes(FormulaNode block) {
        return textFrame.getBlockShapes(block);

    }

    void invalidateLayout() {
        textFrame.invalidateLayout();
    }

    void updateBlockAt(int blockNumber) {
        textFrame.updateBlockAt(blockNumber);
    }

}
