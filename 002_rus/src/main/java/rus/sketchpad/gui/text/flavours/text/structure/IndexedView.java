/*
 * Lays out and draws an IndexedExpression and maps points back to carets. getMetrics measures the
 * main block and the four optional corner indices once, then caches the totals and three derived
 * offsets until refresh clears them. draw and getCursorAt both rely on those offsets, so each
 * calls getMetrics first. Every child block is positioned by drawAt, which converts scaled-point
 * offsets into a pixel rectangle.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import app.text.block.BlockElement;
import app.text.block.ElementView;
import app.text.block.Metrics;
import app.text.block.Offset;
import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.CaretModel;
import rus.sketchpad.gui.text.flavours.text.structure.IndexedExpression.IndexLocation;

/**
 * View of an IndexedExpression: left indices, the main block, right indices. Top indices are
 * raised by half the main block's height, bottom indices lowered by half their own height.
 */
class IndexedView extends ElementView {
    final IndexedExpression owner;

    /**
     * Null until measured; refresh clears it.
     */
    private transient Metrics metrics;
    /**
     * Width of the left index column, the wider of the top-left and bottom-left index; zero if
     * both are missing.
     */
    private transient long leftWidth;
    /**
     * Distance from the main baseline up to the baseline of the top indices.
     */
    private transient long superscriptRaise;
    /**
     * Distance from the main baseline down to the baseline of the bottom indices.
     */
    private transient long subscriptDrop;

    IndexedView(IndexedExpression owner, RenderingContext context) {
        super(context);
        this.owner = owner;
    }

    /**
     * The expression's content changed: measure again on the next request.
     */
    void refresh() {
        metrics = null;
    }

    /**
     * A missing index counts as all-zero metrics, so the max calls in getMetrics ignore it.
     */
    private Metrics metricsOf(IndexLocation location) {
        BlockElement block = (BlockElement) owner.blocksByLocation.get(location);
        return null == block ? new Metrics(0, 0, 0, 0) : block.createView(textContext).getMetrics();
    }

    public Metrics getMetrics() {
        if (null == metrics) {
            Metrics main = owner.mainBlock.createView(textContext).getMetrics();
            Metrics tl = metricsOf(IndexLocation.TL);
            Metrics tr = metricsOf(IndexLocation.TR);
            Metrics bl = metricsOf(IndexLocation.BL);
            Metrics br = metricsOf(IndexLocation.BR);
            // Example: main 20 wide, height 10, depth 3; top-right height 6, depth 2, width 5;
            // bottom-right height 4, depth 2, width 7; no left indices. Then leftWidth 0, raise 5,
            // drop 2, height max(10, 5+6) = 11, depth max(3, 2+2) = 4, width 0+20+7 = 27.
            leftWidth = Math.max(tl.width, bl.width);
            superscriptRaise = main.height / 2;
            subscriptDrop = Math.max(bl.height, br.height) / 2;
            long height = Math.max(main.height, superscriptRaise + Math.max(tl.height, tr.height));
            long depth = Math.max(main.depth, subscriptDrop + Math.max(bl.depth, br.depth));
            metrics = new Metrics(leftWidth + main.width + Math.max(tr.width, br.width), height, depth, main.midline);
        }
        return metrics;
    }

    public void draw(Graphics2D g, Rectangle bounds) {
        Metrics m = getMetrics();
        Metrics main = owner.mainBlock.createView(textContext).getMetrics();
        long scale = ScaleUtils.pixelToScaledPoints(g);
        // The baseline of the main block, from the top of bounds.
        long baseline = m.height;
        // Because baseline equals the total height, the main block's top sits lower whenever a top
        // index pokes above it, by 1 in the example.
        drawAt(g, bounds, owner.mainBlock, leftWidth, baseline, scale);
        for (IndexLocation location : IndexLocation.values()) {
            BlockElement block = (BlockElement) owner.blocksByLocation.get(location);
            if (null == block) {
                continue;
            }
            Metrics im = block.createView(textContext).getMetrics();
            boolean left = IndexLocation.TL == location || IndexLocation.BL == location;
            boolean top = IndexLocation.TL == location || IndexLocation.TR == location;
            // Left indices are right-aligned against the main block; right indices start at its
            // right edge.
            long x = left ? leftWidth - im.width : leftWidth + main.width;
            // In the example the top-right baseline lands at 11 - 5 = 6; drawAt then places its
            // top at 6 - 6 = 0.
            long y = top ? baseline - superscriptRaise : baseline + subscriptDrop;
            drawAt(g, bounds, block, x, y, scale);
        }
        super.draw(g, bounds);
    }

    /**
     * Draws block with its left edge at x and its baseline at y, both from the top left of bounds.
     */
    private void drawAt(Graphics2D g, Rectangle bounds, BlockElement block, long x, long y, long scale) {
        Metrics bm = block.createView(textContext).getMetrics();
        // Offsets are in scaled points and are divided by the scale, truncating, to get pixels;
        // the rectangle's top is the baseline minus the block's height.
        Rectangle r = new Rectangle(bounds.x + (int) (x / scale), bounds.y + (int) ((y - bm.height) / scale),
                (int) (bm.width / scale), (int) ((bm.height + bm.depth) / scale));
        block.createView(textContext).draw(g, r);
    }

    public Offset getPointAt(int position) {
        // Position 0 is the left edge and any other position the right edge, both on the top line.
        return 0 == position ? new Offset(0, 0) : new Offset(getMetrics().width, 0);
    }

    public CaretModel getCursorAt(Offset p) {
        Metrics m = getMetrics();
        Metrics main = owner.mainBlock.createView(textContext).getMetrics();
        // Upper means above the main baseline, which lies at the total height from the top.
        boolean upper = p.y < m.height;
        // Inside the main block's column the point is shifted so that it is relative to the main
        // block's own top-left corner.
        if (p.x >= leftWidth && p.x < leftWidth + main.width) {
            return owner.mainBlock.createView(textContext).getCursorAt(new Offset(p.x - leftWidth, p.y - (m.height - main.height)));
        }
        boolean left = p.x < leftWidth;
        // The index in the clicked corner is tried first, then the other index on the same side;
        // if both are missing the caret goes to the start of the expression on the left, the end
        // on the right.
        IndexLocation first = left ? (upper ? IndexLocation.TL : IndexLocation.BL) : (upper ? IndexLocation.TR : IndexLocation.BR);
        IndexLocation second = left ? (upper ? IndexLocation.BL : IndexLocation.TL) : (upper ? IndexLocation.BR : IndexLocation.TR);
        BlockElement block = (BlockElement) owner.blocksByLocation.get(first);
        if (null == block) {
            block = (BlockElement) owner.blocksByLocation.get(second);
        }
        if (null == block) {
            return left ? owner.getCursorAtStart() : owner.getCursorAtEnd();
        }
        // x is measured from the chosen index's left edge, using the same alignment as in draw; y
        // is passed as 0.
        long x = left ? p.x - (leftWidth - block.createView(textContext).getMetrics().width) : p.x - leftWidth - main.width;
        return block.createView(textContext).getCursorAt(new Offset(x, 0));
    }

    public CaretModel getCursorAtStart() {
        return owner.getCursorAtStart();
    }
}
