package app.text.block;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.CaretModel;

/**
 * This class collects a list of blocks and line-breaks them into lines that
 * fit the current layout width.
 */
public class LineLayout {
    /** These are the blocks that will be laid out. */
    private final List blocks;
    private final RenderingContext context;

    /**
     * This decides at which block indices a line may be broken.
     */
    private final BreakRule lineBreaker;

    /**
     * This field holds the list of every block's location within the laid-out
     * block space. Valid only if the layout width has been set.
     */
    public final transient List locations;

    /**
     * This field holds a list of lists of the locations of blocks in lines.
     * Valid only if the layout width has been set.
     */
    public final transient List locationsByLine;

    /**
     * This field holds a list of lists of blocks in lines. Each list of blocks
     * corresponds to a list of locations in the {@link #locationsByLine} field.
     * Valid only if the layout width has been set.
     */
    public final transient List blocksByLine;


    /**
     * This field holds the last computed layout width.
     */
    public transient long lastLayoutWidth = -1;


    /**
     * Construct a LineLayout that will break blocks into lines.
     *
     * @param blocks
     *            the blocks to lay out
     * @param lineBreaker
     *            decides where a line may be broken
     * @param context
     *            the context used to create the blocks' views
     */
    public LineLayout(List blocks, BreakRule lineBreaker,
            RenderingContext context) {
        this.blocks = blocks;
        this.lineBreaker = lineBreaker;
        this.context = context;
        this.locations = new ArrayList(blocks.size());
        this.locationsByLine = new ArrayList();
        this.blocksByLine = new ArrayList();

        // Perform an initial layout
        relayout(context.getMaxExtent());
    }


    /**
     * Paints with the layout from the last width; if invalidate() has run since, this lays out
     * again at the context's maximum extent first.
     */
    public void paint(Graphics2D g, Rectangle rectangle) {
        long pixelToScaledPoints = ScaleUtils.pixelToScaledPoints(g);

        // A width of -1 set by invalidate() is not positive, so it becomes the context's maximum
        // extent, which differs from -1 and forces relayout() to rebuild.
        long layoutWidth = (lastLayoutWidth > 0 ? lastLayoutWidth
                : context.getMaxExtent());
        relayout(layoutWidth);

        for (int i = 0; i < blocks.size(); i++) {
            BlockElement block = (BlockElement) blocks.get(i);
            View2 view = block.createView(context);
            Metrics m = view.getMetrics();
            Offset off = (Offset) locations.get(i);

            // off.y + m.height is the block's baseline. Each term is truncated separately, so with
            // a divisor of 10, off.y 5 and height 18 give a baseline of 2 and a top of 2 - 1 = 1.
            int y = (int) ((off.y + m.height) / pixelToScaledPoints);

            Rectangle box = new Rectangle(
                    rectangle.x + (int) (off.x / pixelToScaledPoints),
                    rectangle.y + y - (int) (m.height / pixelToScaledPoints),
                    (int) (m.width / pixelToScaledPoints),
                    (int) ((m.height + m.depth) / pixelToScaledPoints));

            view.draw(g, box);
        }
    }


    /**
     * This method returns the extent of the laid-out blocks. If needed, it
     * relayouts the contents based on the most recent layout width.
     * 
     * @return the dimensions of the laid-out blocks
     */
    public Metrics measure() {
        long width = (lastLayoutWidth > 0 ? lastLayoutWidth : context.getMaxExtent());
        relayout(width);

        // An empty block list has no lines and takes the multi-line path, which returns all zeros.
        return (1 == blocksByLine.size() ? measureSingleLine()
                : measureMultiLine());
    }


    /**
     * Measure a single-line TeX box.
     * 
     * @return the extent of a TeX box with only one line
     */
    private Metrics measureSingleLine() {
        long width = 0;
        long height = 0;
        long depth = 0;
        long midline = 0;

        for (int i = 0; i < blocks.size(); i++) {
            BlockElement block = (BlockElement) blocks.get(i);
            View2 view = block.createView(context);

            Metrics m = view.getMetrics();
            Offset off = (Offset) locations.get(i);

            long newright = off.x + m.width;
            if (newright > width) {
                width = newright;
            }

            if (m.height > height) {
                height = m.height;
            }

            if (m.depth > depth) {
                depth = m.depth;
            }

            // The midline comes from the last block, not from the largest.
            midline = m.midline;
        }

        return new Metrics(width, height, depth, midline);
    }


    /**
     * Measure a multi-line TeX box.
     * 
     * @return the extent of a TeX box with many lines
     */
    private Metrics measureMultiLine() {
        long width = 0;
        long height = 0;

        for (int i = 0; i < blocks.size(); i++) {
            BlockElement block = (BlockElement) blocks.get(i);
            View2 view = block.createView(context);

            Metrics m = view.getMetrics();
            Offset off = (Offset) locations.get(i);

            long newright = off.x + m.width;
            // The bottom includes the depth, so the returned height covers every line and the
            // depth is reported as 0.
            long newbottom = off.y + m.height + m.depth;

            if (newright > width) {
                width = newright;
            }
            if (newbottom > height) {
                height = newbottom;
            }
        }

        return new Metrics(width, height, 0, 0);
    }


    /**
     * Determines which block is at the specified point.
     * 
     * @return the caret position within the block at the specified point
     */
    public CaretModel hitTest(Offset point) {
        // Find the line and the block within it
        int line = lineIndexAt(point.y);
        // Uses the current layout without relaying out. With no lines, lineIndexAt returns -1 and
        // get() throws.
        int col = columnIndexAt((List) locationsByLine.get(line), point.x);
        BlockElement block = (BlockElement) ((List) blocksByLine.get(line))
                .get(col);

        // Create an offset that is relative to the block that was
        // tested
        Offset at = (Offset) ((List) locationsByLine.get(line)).get(col);
        // Makes the point relative to the block's top-left location.
        Offset off = new Offset(point.x - at.x, point.y - at.y);

        return block.createView(context).getCursorAt(off);
    }


    /**
     * Find the line that appears at the specified y-index.
     */
    private int lineIndexAt(long oy) {
        // Compares against each line's first block top, which is the line top only when that block
        // is the tallest. A y on a boundary goes to the earlier line, and a y above line 0 or
        // below the last start falls through to the last line.
        for (int i = 0; i < locationsByLine.size() - 1; i++) {
            long y0 = ((Offset) ((List) locationsByLine.get(i)).get(0)).y;
            long y1 = ((Offset) ((List) locationsByLine.get(i + 1)).get(0)).y;

            long a = oy - y0;
            long b = y1 - oy;

            if (a >= 0 && b >= 0) {
                return i;
            }
        }

        return locationsByLine.size() - 1;
    }


    /**
     * Find the column that appears at the specified x-index.
     */
    private int columnIndexAt(List line, long ox) {
        // Same scan as lineIndexAt; an x on a boundary picks the left block, and an x left of the
        // first block picks the last block.
        for (int i = 0; i < line.size() - 1; i++) {
            long x0 = ((Offset) line.get(i)).x;
            long x1 = ((Offset) line.get(i + 1)).x;

            long a = ox - x0;
            long b = x1 - ox;

            if (a >= 0 && b >= 0) {
                return i;
            }
        }

        return line.size() - 1;
    }


    /**
     * This method returns the list of blocks that comprise the line in which
     * the specified block appears.
     * 
     * @param block
     *            a block of interest
     * @return a list of the blocks that are on the same line as the specified
     *         block
     * @throws IllegalStateException
     *             if the specified block is not part of this frame
     */
    public List lineOf(BlockElement block) {
        // Uses the context's maximum extent, which can differ from the width paint() and measure()
        // use. A different width clears and rebuilds the public lists.
        relayout(context.getMaxExtent());

        Iterator iter = blocksByLine.iterator();
        while (iter.hasNext()) {
            List l = (List) iter.next();
            // contains() matches by equals(); the first line containing the block wins.
            if (l.contains(block)) {
                return l;
            }
        }

        throw new IllegalStateException("Block not in the frame: " + block);
    }


    /**
     * This method invalidates the cache of the last layout width that this
     * LineLayout instance computed. This effectively forces a relayout on the
     * next call to {@link #measure()}.
     */
    public void invalidate() {
        // The next measure() or paint() then lays out at the context's maximum extent, not at the
        // previous width.
        lastLayoutWidth = -1;
    }


    /**
     * This implementation invalidates this LineLayout&rsquo;s layout.
     * 
     * @param i
     *            ignored
     */
    public void reset(int i) {
        // Force a relayout on the very next measure()
        lastLayoutWidth = -1;
    }


    /**
     * This method breaks the present list of blocks into lines with the given
     * width.
     * 
     * @param layoutWidth
     *            the desired width of each line
     */
    private void relayout(long layoutWidth) {
        // Nothing to do if the width is unchanged
        if (layoutWidth == lastLayoutWidth) {
            // Changes to the block list are not seen until the width changes or invalidate() is
            // called.
            return;
        }

        // But also re-create the lines each time
        locations.clear();
        locationsByLine.clear();
        blocksByLine.clear();

        // Remember the new layout width
        lastLayoutWidth = layoutWidth;

        List pending = new ArrayList();
        long pendingWidth = 0;
        long totalHeight = 0;

        // Perform the layout on a best-effort basis
        for (int i = 0; i < blocks.size(); i++) {
            BlockElement block = (BlockElement) blocks.get(i);
            View2 view = block.createView(context);
            // Break before block i only if adding it reaches or passes the width, the rule allows
            // a break at i, and the line is not empty. With width 100 and widths 40, 40, 30: 80 +
            // 30 >= 100 gives lines [40, 40] and [30]. An exact fit also breaks. A block wider
            // than the width still gets its own line, and a disallowed break lets the line
            // overflow.
            if ((pendingWidth + view.getMetrics().width >= layoutWidth
                    && lineBreaker.allowsBreakAt(i)) && pendingWidth > 0) {
                // Each line's height plus depth moves the next line down.
                totalHeight += layoutLine(pending, totalHeight);

                // Reset the state for the next potential
                // layout
                pendingWidth = 0;
                pending.clear();
            }

            // Add the block and its width to the pending
            // buffers
            pending.add(block);
            // Zero-width blocks keep pendingWidth at 0, so a line of only such blocks never breaks
            // before the next block.
            pendingWidth += view.getMetrics().width;
        }

        // If there are remaining blocks
        if (!pending.isEmpty()) {
            // The last line's height is not needed, so the return value is dropped.
            layoutLine(pending, totalHeight);
        }
    }


    /**
     * This method lays out the blocks in a single line, adding those locations
     * to the end of the locations array and keeping track of the line in the
     * lines array.
     * 
     * @param lineBlocks
     *            a list of the blocks laid out on this line
     * @param oy
     *            the vertical offset at which to layout this line
     * @return the total height of the line
     */
    private long layoutLine(List lineBlocks, long oy) {
        // Index 0 is the line's height and index 1 its depth.
        long[] linemetrics = lineMetrics(lineBlocks);

        List line = new ArrayList(lineBlocks.size());

        // Iterate across all the blocks
        long ox = 0;
        Iterator iter = lineBlocks.iterator();
        while (iter.hasNext()) {
            BlockElement block = (BlockElement) iter.next();
            View2 view = block.createView(context);

            Metrics m = view.getMetrics();

            // Aligns baselines: with oy 30, line height 12 and block height 8, the block top is at
            // 34.
            line.add(new Offset(ox, oy + linemetrics[0] - m.height));

            ox += m.width;
        }

        // Locations are appended in block order, so locations.get(i) belongs to blocks.get(i), as
        // paint() and measure() expect.
        locations.addAll(line);
        locationsByLine.add(line);
        // Copied because the caller clears and reuses pending.
        blocksByLine.add(new ArrayList(lineBlocks));

        // The blocks are aligned on the line's baseline; the
        // length of this line is its height plus its depth
        return linemetrics[0] + linemetrics[1];
    }


    /**
     * Compute the height and depth of a line, where the height is the largest
     * height of any object, and the depth is the largest depth any object,
     * where the line is assumed to be aligned at the baseline.
     */
    private long[] lineMetrics(List lineBlocks) {
        // Starting at 0 means negative heights or depths count as 0.
        long height = 0;
        long depth = 0;

        // Compute the whole line's height and depth
        Iterator iter = lineBlocks.iterator();
        while (iter.hasNext()) {
            BlockElement block = (BlockElement) iter.next();
            View2 view = block.createView(context);

            Metrics m = view.getMetrics();
            if (m.height > height) {
                height = m.height;
            }

            if (m.depth > depth) {
                depth = m.depth;
            }
        }

        return new long[] { height, depth };
    }
}
