/*
 * Lays out the blocks of a VBox top to bottom. Per-row metrics and cumulative y offsets are cached
 * and recomputed lazily from the first dirty row. The width is that of the widest row. A lone row
 * lends its own metrics to the stack, while several rows report their stacked height with no
 * depth. getCursorAt maps a y position to a row, and draw gives each row the full stack width
 * before painting the frame on top.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import app.text.block.BlockElement;
import app.text.block.Metrics;
import app.text.block.Offset;
import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.CaretModel;

public class VerticalStack extends FrameBase {

    final VBox content;
    /**
     * Index of the first row whose cached metrics are stale. -1 means the cache is current, and
     * the initial 0 forces a full first pass.
     */
    private transient int dirtyFrom = 0;
    protected Metrics[] rowMetrics = new Metrics[0];
    /**
     * rowOffsets[i] is the top of row i, and its extra last entry is the total height.
     */
    protected long[] rowOffsets = new long[0];
    protected long width;

    public VerticalStack(VBox holder, RenderingContext textContext) {
        super(holder, textContext);
        content = holder;
    }

    public Metrics getMetrics() {
        updateMetrics();

        int rows = content.blocks.size();
        if(1 == rows) {
            // with a single row the stack takes the size of its content
            return ((BlockElement) content.blocks.get(0)).createView(textContext).getMetrics();
        } else {
            // Rows of height plus depth 10 + 2 and 8 + 3 give offsets 0, 12, 23, so the stack
            // reports height 23, with depth and midline 0.
            return new Metrics(width, rowOffsets[rows], 0L, 0L);
        }
    }

    public Offset getPointAt(int position) {
        return new Offset(0L, rowOffsets[position]);
    }

    public CaretModel getCursorAt(Offset point) {
        // rowOffsets[0] is 0, so a point at or above the top goes to the first row at its own top.
        if(point.y <= rowOffsets[0]) {
            BlockElement child = (BlockElement) content.blocks.get(0);

            Offset childPoint = new Offset(point.x, 0L);
            return child.createView(textContext).getCursorAt(childPoint);
        } else {
            for(int i = 0; i < rowMetrics.length; ++i) {
                // A row spans its height plus depth, and a shared border goes to the upper row.
                if(rowOffsets[i] <= point.y && rowOffsets[i] + rowMetrics[i].height + rowMetrics[i].depth >= point.y) {
                    BlockElement child = (BlockElement) content.blocks.get(i);

                    Offset childPoint = new Offset(point.x, point.y - rowOffsets[i]);
                    return child.createView(textContext).getCursorAt(childPoint);
                }
            }

            // A point below the last row is clamped to the bottom of the last row.
            BlockElement child = (BlockElement) content.blocks.get(rowMetrics.length - 1);

            Offset childPoint = new Offset(point.x, rowMetrics[rowMetrics.length - 1].height + rowMetrics[rowMetrics.length - 1].depth);
            return child.createView(textContext).getCursorAt(childPoint);
        }
    }

    public CaretModel getCursorAtStart() {
        return content.getCursorAtStart();
    }

    @Override
    void markDirty(int i) {
        if(-1 == dirtyFrom) {
            // A negative index is treated as 0, and the earliest dirty index is kept.
            dirtyFrom = i < 0?0:i;
        } else {
            dirtyFrom = Math.min(dirtyFrom, i < 0?0:i);
        }
    }

    protected boolean updateMetrics() {
        if(this.dirtyFrom < 0) {
            return false;
        } else {
            int i;
            if(content.blocks.size() != rowMetrics.length) {
                Metrics[] newMetrics = new Metrics[content.blocks.size()];
                // Resizing keeps the existing prefix, so rows before dirtyFrom keep their cached
                // metrics.
                System.arraycopy(rowMetrics, 0, newMetrics, 0, Math.min(rowMetrics.length, newMetrics.length));
                rowMetrics = newMetrics;
            }

            if(1 + content.blocks.size() != rowOffsets.length) {
                long[] newOffsets = new long[1 + content.blocks.size()];
                System.arraycopy(rowOffsets, 0, newOffsets, 0, Math.min(rowOffsets.length, newOffsets.length));
                rowOffsets = newOffsets;
            }

            rowOffsets[0] = 0L;

            Metrics m;
            for(i = this.dirtyFrom; i < content.blocks.size(); ++i) {
                m = ((BlockElement) content.blocks.get(i)).createView(textContext).getMetrics();
                rowMetrics[i] = m;
                // Each offset adds the row's height and depth to the one before it, so earlier
                // offsets must already be valid.
                rowOffsets[1 + i] = rowOffsets[i] + m.height + m.depth;
            }

            // With no rows the width stays -1. Otherwise it ends as the widest row's width.
            this.width = -1;

            for(Metrics rowMetric : rowMetrics) {
                if(rowMetric.width > this.width) {
                    this.width = rowMetric.width;
                }
            }

            this.dirtyFrom = -1;
            return true;
        }
    }

    @Override
    public void draw(Graphics2D renderer, Rectangle bounds) {
        updateMetrics();

        for(int i = 0; i < content.blocks.size(); ++i) {
            BlockElement child = (BlockElement) content.blocks.get(i);

            // Each row gets the stack's full pixel width and its own height plus depth, converted
            // from layout units by dividing by the scale.
            Rectangle childBounds = new Rectangle(bounds.x, bounds.y + (int) (rowOffsets[i] / ScaleUtils.pixelToScaledPoints(renderer)), bounds.width, (int) ((rowMetrics[i].height + rowMetrics[i].depth) / ScaleUtils.pixelToScaledPoints(renderer)));
            child.createView(textContext).draw(renderer, childBounds);
        }

        // The frame is drawn after the rows, so it paints over them.
        super.draw(renderer, bounds);
    }

    /**
     * Gives subclasses FrameBase's drawing alone, without the row painting done in draw.
     */
    protected void paintSuper(Graphics2D renderer, Rectangle bounds) {
        super.draw(renderer, bounds);
    }
}
