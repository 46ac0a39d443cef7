/*
 * Lays out a Matrix as a grid, draws its cells and maps points to cell carets. measure computes
 * column and row offsets once and caches them until refreshViews; getMetrics, draw and getCursorAt
 * call it first. Each row's top offset plus its tallest height gives that row's baseline, and
 * every cell in the row is drawn with its baseline there.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import app.text.block.ElementView;
import app.text.block.Metrics;
import app.text.block.Offset;
import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.CaretModel;

/**
 * View of a Matrix: a grid whose columns take their widest cell and whose rows take their
 * tallest cell, with cells on a common baseline per row.
 */
class MatrixView extends ElementView {
    final Matrix owner;

    /**
     * Null until measured; refreshViews clears them.
     */
    private transient long[] columnOffsets;
    /**
     * Top of each row, plus a final entry for the total grid height.
     */
    private transient long[] rowOffsets;
    /**
     * Tallest height in each row, used to find the row baseline.
     */
    private transient long[] rowHeights;

    MatrixView(Matrix owner, RenderingContext context) {
        super(context);
        this.owner = owner;
    }

    /**
     * Clearing only columnOffsets is enough, because measure decides whether to recompute by that
     * field alone.
     */
    void refreshViews() {
        columnOffsets = null;
    }

    private void measure() {
        if (null != columnOffsets) {
            return;
        }
        // Rows may be ragged; the column count is the longest row, and short rows simply add
        // nothing to the later columns.
        int columns = 0;
        for (int i = 0; i < owner.cells.length; i++) {
            columns = Math.max(columns, owner.cells[i].length);
        }
        columnOffsets = new long[columns + 1];
        rowOffsets = new long[owner.cells.length + 1];
        rowHeights = new long[owner.cells.length];
        long[] widths = new long[columns];
        for (int i = 0; i < owner.cells.length; i++) {
            long height = 0;
            long depth = 0;
            for (int j = 0; j < owner.cells[i].length; j++) {
                Metrics m = owner.cells[i][j].createView(textContext).getMetrics();
                widths[j] = Math.max(widths[j], m.width);
                height = Math.max(height, m.height);
                depth = Math.max(depth, m.depth);
            }
            rowHeights[i] = height;
            // Example: row 0 cells with heights 8, 6 and depths 2, 3 give row height 8 and offset
            // 11; row 1 with heights 5, 7 and depths 1, 1 gives offset 11 + 8 = 19.
            rowOffsets[i + 1] = rowOffsets[i] + height + depth;
        }
        for (int j = 0; j < columns; j++) {
            // With column widths 10 and 9 the offsets become 0, 10, 19, the last being the grid
            // width.
            columnOffsets[j + 1] = columnOffsets[j] + widths[j];
        }
    }

    public Metrics getMetrics() {
        measure();
        // total is the summed row height; in the example 19.
        long total = rowOffsets[rowOffsets.length - 1];
        // Splitting the total around the midline gives, for midline m and total 19, height 9 + m
        // and depth 9 - m, since integer division drops the odd unit.
        long midline = ScaleUtils.midLine(((rus.sketchpad.gui.text.format.FontFormat) owner.format).getFont());
        // The grid is centred on the math axis.
        return new Metrics(columnOffsets[columnOffsets.length - 1], total / 2 + midline, total / 2 - midline, midline);
    }

    public void draw(Graphics2D g, Rectangle bounds) {
        measure();
        long scale = ScaleUtils.pixelToScaledPoints(g);
        for (int i = 0; i < owner.cells.length; i++) {
            for (int j = 0; j < owner.cells[i].length; j++) {
                Metrics m = owner.cells[i][j].createView(textContext).getMetrics();
                // A cell shorter than the tallest in its row is pushed down so that all cells
                // share the row baseline.
                long y = rowOffsets[i] + rowHeights[i] - m.height;
                Rectangle r = new Rectangle(bounds.x + (int) (columnOffsets[j] / scale), bounds.y + (int) (y / scale),
                        (int) (m.width / scale), (int) ((m.height + m.depth) / scale));
                owner.cells[i][j].createView(textContext).draw(g, r);
            }
        }
        super.draw(g, bounds);
    }

    public Offset getPointAt(int position) {
        // Position 0 is the left edge and any other position the right edge.
        return 0 == position ? new Offset(0, 0) : new Offset(getMetrics().width, 0);
    }

    public CaretModel getCursorAt(Offset p) {
        measure();
        int i = 0;
        // The loop stops at the last row, so points below the grid fall into it and points above
        // into row 0.
        while (i < owner.cells.length - 1 && p.y >= rowOffsets[i + 1]) {
            i++;
        }
        int j = 0;
        // Likewise for columns, bounded by the length of the chosen row, so a short row clamps to
        // its own last cell.
        while (j < owner.cells[i].length - 1 && p.x >= columnOffsets[j + 1]) {
            j++;
        }
        // The point is passed relative to the top-left of the cell's row and column offsets.
        return owner.cells[i][j].createView(textContext).getCursorAt(new Offset(p.x - columnOffsets[j], p.y - rowOffsets[i]));
    }

    public CaretModel getCursorAtStart() {
        return owner.getCursorAtStart();
    }
}
