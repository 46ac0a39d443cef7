/*
 * Draws and measures an expression frame through a LineLayout built over the frame's block list
 * with no break rule. Hit-testing goes through that layout, but the start caret comes from the
 * frame itself. The frame must report block changes through the two notification methods so that
 * the layout does not go stale.
 */
package expression.frame;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import app.text.block.BlockElement;
import app.text.block.BreakRule;
import app.text.block.LineLayout;
import app.text.block.Metrics;
import app.text.block.Offset;
import app.text.block.UnderlineView;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.CaretModel;

/**
 * View of one ExpressionFrame in one rendering context. Layout, hit-testing and the blocks of a
 * line come from a LineLayout over the frame's live block list.
 */
public class ExpressionFrameView extends UnderlineView {
    private final ExpressionFrame frame;
    private final LineLayout layout;

    ExpressionFrameView(ExpressionFrame frame, RenderingContext context) {
        super(frame, context);
        this.frame = frame;
        layout = new LineLayout(frame.blocks, BreakRule.NO_RULE, context);
    }

    @Override
    public void draw(Graphics2D g2d, Rectangle rect) {
        // The layout is painted first so that the superclass drawing lands on top of the blocks.
        layout.paint(g2d, rect);
        super.draw(g2d, rect);
    }

    public Metrics getMetrics() {
        return layout.measure();
    }

    public Offset getPointAt(int textPosition) {
        // Positions by text index are never answered here: every call throws.
        throw new IllegalArgumentException("ExpressionFrame should not be queried for visual positions!");
    }

    public CaretModel getCursorAt(Offset position) {
        return layout.hitTest(position);
    }

    public CaretModel getCursorAtStart() {
        return frame.getCursorAtStart();
    }

    List getBlockShapes(BlockElement block) {
        return layout.lineOf(block);
    }

    void onBlocksInserted() {
        // An insertion invalidates the whole layout, while a removal passes its index to reset.
        layout.invalidate();
    }

    void onBlockRemovedAt(int blockNumber) {
        layout.reset(blockNumber);
    }
}
