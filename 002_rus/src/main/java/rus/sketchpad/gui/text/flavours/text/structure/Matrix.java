/*
 * Holds a grid of cell blocks as rows in a two-dimensional array, and attaches every cell as a
 * child. The matrix counts as one position unit. Its caret ends map to the first cell's start and
 * the last cell's end. The only content edit allowed is replaceBlock, which swaps a single cell.
 * Format changes and child changes refresh each MatrixView that is cached for a rendering context.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.ReferenceMap;

import app.text.block.Block;
import app.text.block.BlockElement;
import app.text.block.Position2;
import app.text.block.View2;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.CaretModel;
import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.gui.text.format.FontFormat;

public class Matrix extends CompositeBlock {
    /**
     * getCursorAtStart, getPositionAt and toString read cells[0][0] or cells[0], so the grid needs
     * at least one row with at least one cell. The last cell is found through the last row's own
     * length.
     */
    BlockElement[][] cells;

    public Matrix(BlockElement[][] cells) {
        super(Collections.EMPTY_LIST, false);
        this.cells = cells;
        format = FontFormat.createDefault();

        for(int i = 0; i < cells.length; ++i) {
            BlockElement[] row = cells[i];

            for(int j = 0; j < row.length; ++j) {
                BlockElement block = row[j];
                // Attaching each cell makes its changes arrive at onChildChanged.
                block.attach(this);
            }
        }
    }

    @Override
    public void insertBlock(BlockElement previous, BlockElement block) {
        throw new IllegalArgumentException("Only rows/columns can be inserted or removed from the matrix!");
    }

    @Override
    public void removeBlock(BlockElement block, BlockElement caretContent) {
        throw new IllegalArgumentException("Only rows/columns can be inserted or removed from the matrix!");
    }

    public void insertBlocks(List blocks, BlockElement previous) {
        throw new IllegalArgumentException("Only rows/columns can be inserted or removed from the matrix!");
    }

    public void removeBlocks(List blocks, BlockElement caretContent) {
        throw new IllegalArgumentException("Only rows/columns can be inserted or removed from the matrix!");
    }

    @Override
    public void replaceBlock(BlockElement original, BlockElement replacement) {
        // Searches row by row by identity and stops at the first match. If original is not a cell,
        // nothing changes. The array slot is swapped before the old block is detached and the new
        // one attached.
        for(BlockElement[] row : cells) {
            for(int i = 0; i < row.length; ++i) {
                if(original == row[i]) {
                    row[i] = replacement;
                    original.detach();
                    replacement.attach(this);
                    return;
                }
            }
        }

    }

    @Override
    public void detachBlock(BlockElement child) {
        throw new IllegalArgumentException("Only rows/columns can be inserted or removed from the matrix!");
    }

    /**
     * Neighbour links are ignored for the matrix as a whole.
     */
    @Override
    public void setAdjacentLeftBlock(BlockElement left) {
    }

    @Override
    public void setAdjacentRightBlock(BlockElement right) {
    }

    @Override
    public void setAdjacentTopBlock(BlockElement top) {
    }

    @Override
    public void setAdjacentBottomBlock(BlockElement bottom) {
    }

    @Override
    public int length() {
        // The whole matrix counts as a single position unit.
        return 1;
    }

    public CaretModel getCursorAtStart() {
        return cells[0][0].getCursorAtStart();
    }

    public CaretModel getCursorAtEnd() {
        // The end caret lies in the last cell of the last row.
        return cells[cells.length - 1][cells[cells.length - 1].length - 1].getCursorAtEnd();
    }

    @Override
    public ColourFormat getFormat() {
        return format;
    }

    @Override
    public void applyFormat(ColourFormat format, boolean rangeOnly) {
        this.format.putAll(format);
        // Only with rangeOnly is the format pushed into every cell over its full length.
        if(rangeOnly) {
            for(BlockElement[] row : cells) {
                for(BlockElement block : row) {
                    block.applyFormat(format, 0, block.length(), 0);
                }
            }
        }

        // Views are refreshed whether or not the cells were changed.
        this.refreshViews();
    }

    @Override
    public Position2 getPositionAt(int position) {
        // Position 0 maps to the start of the first cell, and any other position to the end of the
        // last cell.
        BlockElement cell = 0 == position?cells[0][0]:cells[cells.length - 1][cells[cells.length - 1].length - 1];
        return 0 == position?cell.getCursorAtStart().getCaret(true):cell.getCursorAtEnd().getCaret(true);
    }

    @Override
    public void onChildChanged(Block sender) {
        this.refreshViews();
    }

    protected void refreshViews() {
        for(MatrixView view : (Collection<MatrixView>) this.viewCache.values()) {
            view.refreshViews();
        }

    }

    /**
     * Weak keys let a cached MatrixView be dropped once its RenderingContext is garbage collected.
     */
    private final Map viewCache = new ReferenceMap(ReferenceMap.WEAK, ReferenceMap.HARD);

    public View2 createView(RenderingContext textContext) {
        MatrixView view = (MatrixView)this.viewCache.get(textContext);
        if(null == view) {
            view = new MatrixView(this, textContext);
            this.viewCache.put(textContext, view);
        }

        return view;
    }

    @Override
    public String toString() {
        // The column count comes from the first row; two rows of three cells give "matrix[2x3]".
        return "matrix[" + cells.length + "x" + cells[0].length + "]";
    }

    /**
     * A single serializer instance shared by every Matrix.
     */
    public static final MatrixTexSerializer TO_TEX_SERIALIZER = new MatrixTexSerializer();

}
