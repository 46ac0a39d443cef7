/*
 * Combines a main block with up to four index blocks placed at its corners, and treats the whole
 * as a single unit of length 1. Direct structural edits are refused. Adding an index means
 * building a new expression from an existing one, which takes over that expression's blocks. Left
 * and right neighbour links are wired between the main block and its indices, and outside
 * neighbours are routed to the outermost part. Views are cached per rendering context. A child
 * change is forwarded to the parent, and then every cached view is refreshed.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.ReferenceMap;

import app.text.block.Block;
import app.text.block.BlockContainer;
import app.text.block.BlockElement;
import app.text.block.Position2;
import app.text.block.View2;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.CaretModel;
import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.gui.text.format.FontFormat;
import rus.sketchpad.model.dependencies.DependencyType;

public class IndexedExpression extends CompositeBlock {
    /**
     * Where an index stands around the main block: top or bottom, left or right.
     */
    public enum IndexLocation {
        TL, TR, BL, BR
    }

    final BlockElement mainBlock;
    /**
     * Maps IndexLocation to an index block, with at most one block per location. Values iterate in
     * enum order TL, TR, BL, BR.
     */
    final Map blocksByLocation;

    public IndexedExpression(BlockElement mainBlock, IndexedExpression.IndexLocation location, BlockElement block) {
        // The superclass receives no children, since the main block and its indices are held in
        // this class's own fields.
        super(Collections.EMPTY_LIST, false);
        this.mainBlock = mainBlock;
        blocksByLocation = new EnumMap(IndexedExpression.IndexLocation.class);
        blocksByLocation.put(location, block);
        // Both blocks are attached so that their changes reach onChildChanged of this expression.
        mainBlock.attach(this);
        block.attach(this);

        linkAdjacentBlocks();

        format = FontFormat.createDefault();
    }

    /**
     * Builds a new expression on the original's main block and indices, with block set at
     * location; an index already at that location is replaced in the copy. The shared blocks are
     * re-attached here, so this expression becomes their container in place of the original.
     */
    public IndexedExpression(IndexedExpression original, IndexedExpression.IndexLocation location, BlockElement block) {
        super(Collections.EMPTY_LIST, false);
        mainBlock = original.mainBlock;
        blocksByLocation = new EnumMap(original.blocksByLocation);
        blocksByLocation.put(location, block);
        mainBlock.attach(this);
        block.attach(this);

        // Each index block kept from the original is detached and then attached to this expression.
        for(BlockElement child : (Collection<BlockElement>) blocksByLocation.values()) {
            // The new block was attached just above, so it is skipped here.
            if(child == block) {
                continue;
            }
            child.detach();
            child.attach(this);
        }

        linkAdjacentBlocks();
        format = FontFormat.createDefault();
    }

    // the main block's neighbours are its left and right indices; top indices take precedence over bottom ones
    private void linkAdjacentBlocks() {
        if(blocksByLocation.containsKey(IndexedExpression.IndexLocation.TL)) {
            mainBlock.setAdjacentLeftBlock((BlockElement)blocksByLocation.get(IndexedExpression.IndexLocation.TL));
        } else if(blocksByLocation.containsKey(IndexedExpression.IndexLocation.BL)) {
            mainBlock.setAdjacentLeftBlock((BlockElement)blocksByLocation.get(IndexedExpression.IndexLocation.BL));
        }

        if(blocksByLocation.containsKey(IndexedExpression.IndexLocation.TR)) {
            mainBlock.setAdjacentRightBlock((BlockElement)blocksByLocation.get(IndexedExpression.IndexLocation.TR));
        } else if(blocksByLocation.containsKey(IndexedExpression.IndexLocation.BR)) {
            mainBlock.setAdjacentRightBlock((BlockElement)blocksByLocation.get(IndexedExpression.IndexLocation.BR));
        }

        // When both TL and BL exist, both point right to the main block, but the main block's left
        // link names only TL.
        if(blocksByLocation.containsKey(IndexedExpression.IndexLocation.TL)) {
            ((BlockElement)blocksByLocation.get(IndexedExpression.IndexLocation.TL)).setAdjacentRightBlock(mainBlock);
        }

        if(blocksByLocation.containsKey(IndexedExpression.IndexLocation.BL)) {
            ((BlockElement)blocksByLocation.get(IndexedExpression.IndexLocation.BL)).setAdjacentRightBlock(mainBlock);
        }

        if(blocksByLocation.containsKey(IndexedExpression.IndexLocation.TR)) {
            ((BlockElement)blocksByLocation.get(IndexedExpression.IndexLocation.TR)).setAdjacentLeftBlock(mainBlock);
        }

        if(blocksByLocation.containsKey(IndexedExpression.IndexLocation.BR)) {
            ((BlockElement)blocksByLocation.get(IndexedExpression.IndexLocation.BR)).setAdjacentLeftBlock(mainBlock);
        }

    }

    @Override
    public ColourFormat getFormat() {
        return mainBlock.getFormat();
    }

    public CaretModel getCursorAtStart() {
        // The caret start is in the leftmost part: TL first, then BL, then the main block.
        // getCursorAtEnd mirrors this on the right with TR, BR and the main block.
        return blocksByLocation.containsKey(IndexedExpression.IndexLocation.TL)?((BlockElement)blocksByLocation.get(IndexedExpression.IndexLocation.TL)).getCursorAtStart():(blocksByLocation.containsKey(IndexedExpression.IndexLocation.BL)?((BlockElement)blocksByLocation.get(IndexedExpression.IndexLocation.BL)).getCursorAtStart():mainBlock.getCursorAtStart());
    }

    public CaretModel getCursorAtEnd() {
        return blocksByLocation.containsKey(IndexedExpression.IndexLocation.TR)?((BlockElement)blocksByLocation.get(IndexedExpression.IndexLocation.TR)).getCursorAtEnd():(blocksByLocation.containsKey(IndexedExpression.IndexLocation.BR)?((BlockElement)blocksByLocation.get(IndexedExpression.IndexLocation.BR)).getCursorAtEnd():mainBlock.getCursorAtEnd());
    }

    @Override
    public int length() {
        // The whole expression counts as one position in its container.
        return 1;
    }

    @Override
    public Position2 getPositionAt(int position) {
        // position 0 maps to the start of the main block, any other position to its end
        return new Position2(mainBlock, 0 == position?0:mainBlock.length());
    }

    @Override
    public void insertBlock(BlockElement previous, BlockElement block) {
        // Every structural edit throws, so changing the indices goes through the copying
        // constructor instead.
        throw new IllegalArgumentException("Blocks can not be added to IndexedExpression directly!");
    }

    public void insertBlocks(List blocks, BlockElement previous) {
        throw new IllegalArgumentException("Blocks can not be added to IndexedExpression directly!");
    }

    @Override
    public void removeBlock(BlockElement block, BlockElement caretContent) {
        throw new IllegalArgumentException("Blocks can not be added to IndexedExpression directly!");
    }

    public void removeBlocks(List blocks, BlockElement caretContent) {
        throw new IllegalArgumentException("Blocks can not be added to IndexedExpression directly!");
    }

    @Override
    public void replaceBlock(BlockElement original, BlockElement replacement) {
        throw new IllegalArgumentException("Blocks can not be added to IndexedExpression directly!");
    }

    @Override
    public void detachBlock(BlockElement block) {
        throw new IllegalArgumentException("Blocks can not be added to IndexedExpression directly!");
    }

    @Override
    public void setAdjacentLeftBlock(BlockElement left) {
        // An outside left neighbour is linked to the leftmost part, with the same TL-before-BL
        // precedence that linkAdjacentBlocks uses.
        if(blocksByLocation.containsKey(IndexedExpression.IndexLocation.TL)) {
            ((BlockElement)blocksByLocation.get(IndexedExpression.IndexLocation.TL)).setAdjacentLeftBlock(left);
        } else if(blocksByLocation.containsKey(IndexedExpression.IndexLocation.BL)) {
            ((BlockElement)blocksByLocation.get(IndexedExpression.IndexLocation.BL)).setAdjacentLeftBlock(left);
        } else {
            mainBlock.setAdjacentLeftBlock(left);
        }

    }

    @Override
    public void setAdjacentRightBlock(BlockElement right) {
        if(blocksByLocation.containsKey(IndexedExpression.IndexLocation.TR)) {
            ((BlockElement)blocksByLocation.get(IndexedExpression.IndexLocation.TR)).setAdjacentRightBlock(right);
        } else if(blocksByLocation.containsKey(IndexedExpression.IndexLocation.BR)) {
            ((BlockElement)blocksByLocation.get(IndexedExpression.IndexLocation.BR)).setAdjacentRightBlock(right);
        } else {
            mainBlock.setAdjacentRightBlock(right);
        }

    }

    /**
     * Vertical neighbour links are ignored for this block.
     */
    @Override
    public void setAdjacentTopBlock(BlockElement top) {
    }

    @Override
    public void setAdjacentBottomBlock(BlockElement bottom) {
    }

    @Override
    public BlockContainer getParent() {
        return presentation;
    }

    /**
     * Weak keys and hard values let the cached view of a context be dropped once that
     * RenderingContext is garbage collected.
     */
    private final Map viewCache = new ReferenceMap(ReferenceMap.WEAK, ReferenceMap.HARD);
    private BlockContainer presentation;

    public View2 createView(RenderingContext textContext) {
        // One IndexedView is created lazily for each context and reused after that.
        IndexedView view = (IndexedView)viewCache.get(textContext);
        if(null == view) {
            view = new IndexedView(this, textContext);
            viewCache.put(textContext, view);
        }

        return view;
    }

    @Override
    public void attach(BlockContainer container) {
        presentation = container;
        // The container is also recorded as a PRESENTATION dependency, and detach removes it
        // again.
        dependencyTracker.addDependency(DependencyType.PRESENTATION, presentation);
    }

    @Override
    public void detach() {
        dependencyTracker.removeDependency(DependencyType.PRESENTATION, presentation);
        presentation = null;
    }

    @Override
    public void onChildChanged(Block sender) {
        // The parent is told first, and then every cached view is refreshed, so views re-read
        // after the parent has been notified.
        presentation.onChildChanged(this);

        for(IndexedView view : (Collection<IndexedView>) viewCache.values()) {
            view.refresh();
        }

    }

    @Override
    public void applyFormat(ColourFormat format, boolean rangeOnly) {
        // The merge into the own format always happens. Only with rangeOnly is the format pushed
        // into the main block and each index over their full length.
        this.format.putAll(format);
        if(rangeOnly) {
            mainBlock.applyFormat(format, 0, mainBlock.length(), 0);

            for(BlockElement block : (Collection<BlockElement>) blocksByLocation.values()) {
                block.applyFormat(format, 0, block.length(), 0);
            }
        }

    }

    /**
     * A single serializer instance shared by every IndexedExpression.
     */
    public static final IndexedExpressionTexSerializer TO_TEX_SERIALIZER = new IndexedExpressionTexSerializer();
}
