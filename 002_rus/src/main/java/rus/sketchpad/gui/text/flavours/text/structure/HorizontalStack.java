/*
 * Lays out the blocks of an HBox side by side, as one row of columns. Per-column metrics and
 * cumulative x offsets are cached and recomputed lazily from the first dirty column. getMetrics
 * and draw refresh the cache before using it, while getPointAt and getCursorAt read it as it
 * stands. Children are aligned on a shared baseline, and the frame is drawn over them last.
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

public class HorizontalStack extends FrameBase {

    final HBox content;
    /**
     * Index of the first column whose cached metrics are stale. -1 means the cache is current, and
     * the initial 0 forces a full pass on first use.
     */
    private transient int dirtyFrom = 0;
    protected Metrics[] columnMetrics = new Metrics[0];
    /**
     * columnOffsets[i] is the x start of column i. It has one more entry than there are columns,
     * and the extra last entry is the total width.
     */
    protected long[] columnOffsets = new long[0];
    protected long width;
    protected long height;
    protected long depth;
    protected long midline;

    public HorizontalStack(HBox holder, RenderingContext textContext) {
        super(holder, textContext);
        content = holder;
    }

    public Metrics getMetrics() {
        updateMetrics();
        return new Metrics(width, height, depth, midline);
    }

    public Offset getPointAt(int position) {
        // Reads the cache without refreshing it, so position may run from 0 to the column count.
        return new Offset(columnOffsets[position], 0L);
    }

    public CaretModel getCursorAt(Offset point) {
        // columnOffsets[0] is always 0, so any x at or left of the stack goes to the first child
        // at its left edge.
        if(point.x <= columnOffsets[0]) {
            BlockElement child = (BlockElement)content.blocks.get(0);

            Offset childPoint = new Offset(0L, point.y);
            return child.createView(textContext).getCursorAt(childPoint);
        } else {
            for(int i = 0; i < columnMetrics.length; ++i) {
                // Shared borders go to the left column. With widths 10 and 20 the offsets are 0,
                // 10, 30, so x = 10 lands at the right edge of column 0.
                if(columnOffsets[i] <= point.x && columnOffsets[i] + columnMetrics[i].width >= point.x) {
                    BlockElement child = (BlockElement)content.blocks.get(i);

                    Offset childPoint = new Offset(point.x - columnOffsets[i], point.y);
                    return child.createView(textContext).getCursorAt(childPoint);
                }
            }

            // An x past the last column is clamped to the right edge of the last child.
            BlockElement child = (BlockElement)content.blocks.get(columnMetrics.length - 1);

            Offset childPoint = new Offset(columnMetrics[columnMetrics.length - 1].width, point.y);
            return child.createView(textContext).getCursorAt(childPoint);
        }
    }

    public CaretModel getCursorAtStart() {
        return content.getCursorAtStart();
    }

    @Override
    void markDirty(int i) {
        // A negative index is treated as 0, and the earliest dirty index is kept, so later columns
        // are recomputed too.
        if(-1 == dirtyFrom) {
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
            // Resizing keeps the existing prefix, so cached metrics of columns before dirtyFrom
            // survive a change in the number of blocks.
            if(content.blocks.size() != columnMetrics.length) {
                Metrics[] newMetrics = new Metrics[content.blocks.size()];
                System.arraycopy(columnMetrics, 0, newMetrics, 0, Math.min(columnMetrics.length, newMetrics.length));
                columnMetrics = newMetrics;
            }

            if(1 + content.blocks.size() != columnOffsets.length) {
                long[] newOffsets = new long[1 + content.blocks.size()];
                System.arraycopy(columnOffsets, 0, newOffsets, 0, Math.min(columnOffsets.length, newOffsets.length));
                columnOffsets = newOffsets;
            }

            columnOffsets[0] = 0L;

            Metrics m;
            // Each offset builds on the one before it, so only columns from dirtyFrom onward need
            // their child views measured.
            for(i = this.dirtyFrom; i < content.blocks.size(); ++i) {
                m = ((BlockElement)content.blocks.get(i)).createView(textContext).getMetrics();
                columnMetrics[i] = m;
                columnOffsets[1 + i] = columnOffsets[i] + m.width;
            }

            // The totals are rebuilt over all columns: width is their sum, while height and depth
            // are the largest values.
            this.midline = 0L;
            this.depth = 0L;
            this.height = 0L;
            this.width = 0L;

            for(Metrics columnMetric : columnMetrics) {
                this.width += columnMetric.width;
                if(this.height < columnMetric.height) {
                    this.height = columnMetric.height;
                }

                if(this.depth < columnMetric.depth) {
                    this.depth = columnMetric.depth;
                }
            }

            // a trailing text holder does not define the midline
            if(content.blocks.size() >= 2 && content.blocks.get(content.blocks.size() - 1) instanceof TextHolder) {
                // For example, for blocks [a, TextHolder] the midline comes from a, and with a
                // single block it comes from that block.
                this.midline = columnMetrics[columnMetrics.length - 2].midline;
            } else {
                this.midline = columnMetrics[columnMetrics.length - 1].midline;
            }

            this.dirtyFrom = -1;
            return true;
        }
    }

    @Override
    public void draw(Graphics2D renderer, Rectangle bounds) {
        updateMetrics();

        // The number of layout units per pixel. Dividing by it converts cached metrics to device
        // pixels.
        long sizesUpToTeXPixels = ScaleUtils.pixelToScaledPoints(renderer);
        for(int i = 0; i < content.blocks.size(); ++i) {
            BlockElement child = (BlockElement)content.blocks.get(i);

            // The stack's baseline in pixels below bounds.y. Each child starts at that baseline
            // minus its own height, so all baselines line up. With a stack height of 12 px and a
            // child height of 8 px, the child starts 4 px down.
            int top = (int)(height / sizesUpToTeXPixels);
            Rectangle childBounds = new Rectangle(bounds.x + (int)(columnOffsets[i] / sizesUpToTeXPixels), bounds.y + top - (int)(columnMetrics[i].height / sizesUpToTeXPixels), (int)(columnMetrics[i].width / sizesUpToTeXPixels), (int)((columnMetrics[i].height + columnMetrics[i].depth) / sizesUpToTeXPixels));
            child.createView(textContext).draw(renderer, childBounds);
        }

        // The frame is drawn after the children, so it paints over them.
        super.draw(renderer, bounds);
    }

}
