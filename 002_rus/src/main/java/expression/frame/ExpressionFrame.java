/*
 * Keeps an expression as an ordered list of block elements and relinks their left and right
 * neighbours after each insert, remove or replace. Each edit updates the list, relinks the
 * affected neighbours, attaches or detaches blocks, passes the change to every
 * ExpressionFrameView, and then calls release on each editor that owns a view. Flat text positions
 * map to a block and an offset by summing block lengths. Reports of syntax, name and type problems
 * go as events to the listener given by setDocument, which must run before any report or
 * completion lookup.
 */
package expression.frame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.formula.EmptyExpressionNode;
import app.formula.ExpressionBlock;
import app.formula.FunctionNode;
import app.formula.VariableBlock;
import app.text.block.AbstractContainer;
import app.text.block.Block;
import app.text.block.BlockElement;
import app.text.block.Position2;

import autocomplete.AutocompletionProvider;
import autocomplete.FunctionPrototypesProvider;

import org.apache.commons.collections.map.ReferenceMap;

import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.TextElement;
import rus.sketchpad.gui.text.editor.CaretModel;
import rus.sketchpad.gui.text.format.ColourFormat;

import rus.sketchpad.gui.text.flavours.expression.events.BlockBecameWellFormed;
import rus.sketchpad.gui.text.flavours.expression.events.BlockWasRemoved;
import rus.sketchpad.gui.text.flavours.expression.events.FunctionNameNotResolved;
import rus.sketchpad.gui.text.flavours.expression.events.SyntaxBecameInvalid;
import rus.sketchpad.gui.text.flavours.expression.events.TypeMismatch;
import rus.sketchpad.gui.text.flavours.expression.events.VariableNameNotResolved;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FormulaEntityType;
import rus.sketchpad.helpers.ChangeListenerList;

/**
 * Holds the expression as a list of BlockElements that are also linked to their left and right
 * neighbours. It keeps one ExpressionFrameView per editor that has asked for one, and tells
 * each of them about every structural change.
 */
public class ExpressionFrame extends AbstractContainer {


    /**
     * Blocks in text order. The list is never empty right after construction, because an empty
     * input is replaced by one EmptyExpressionNode. getCursorAtStart relies on element 0 being an
     * ExpressionBlock.
     */
    protected final List blocks;

    /**
     * Both stay null until setDocument runs. getTextContext, the completion lookups and every
     * report method read them.
     */
    protected AbstractExpressionDocument document;
    protected ChangeListenerList eventListener;

    /**
     * Maps each RenderingContext to the one view createView built for it. notifyEditors releases
     * the keys, and the values receive the insertion and removal callbacks.
     */
    private transient Map framesByEditor;


    ExpressionFrame(List els) {
        if (els.isEmpty()) {
            els = new ArrayList();
            els.add(new EmptyExpressionNode());
        }

        this.blocks = new ArrayList(els.size());
        // editors are weak keys, so frames of discarded editors can be collected
        this.framesByEditor = new ReferenceMap(ReferenceMap.WEAK, ReferenceMap.HARD);

        blocks.addAll(els);
        // Null ends leave the first block with no left neighbour and the last block with no right
        // neighbour.
        linkBlocks(blocks, null, null);

        for (Iterator e = els.iterator(); e.hasNext();) {
            BlockElement element = (BlockElement) e.next();
            element.attach(this);
        }
    }

    void setDocument(
        AbstractExpressionDocument document,
        ChangeListenerList eventListener)
    {
        // Once a non-null document is set, any further call throws, even with the same arguments.
        if (null != this.document)
            throw new IllegalStateException("ExpressionFrame::document can be initialized only once!");
        this.document = document;
        this.eventListener = eventListener;
    }


    @Override
    public TextElement getTextContext() {
        return document;
    }

    /**
     * Returns the cached view when this editor already has one, so repeated calls for one editor
     * share a single view.
     */
    public ExpressionFrameView createView(RenderingContext editor) {
        ExpressionFrameView ret = (ExpressionFrameView) framesByEditor.get(editor);
        if (null == ret) {
            ret = new ExpressionFrameView(this, editor);
            framesByEditor.put(editor, ret);
        }

        return ret;
    }


    public void insertBetween(BlockElement block, BlockElement callsite) {
        insertBlocks(Collections.singletonList(block), callsite);
    }

    public void removeBetween(BlockElement block, BlockElement callsite) {
        removeBlocks(Collections.singletonList(block), callsite);
    }

    public void insertBlocks(List elements, BlockElement callsite) {
        insertBlocks(elements, callsite, true);
    }

    public void removeBlocks(List elements, BlockElement callsite) {
        insertBlocks(elements, callsite, false);
    }

    /**
     * With theLeftOne true the elements go just before callsite, between it and its old left
     * neighbour. With false, where is bumped by one and they go just after callsite. Example:
     * blocks [X, Y], callsite X, false gives where 1, the list [X, new, Y], and new linked to X on
     * its left and Y on its right.
     */
    private void insertBlocks(List elements, BlockElement callsite, boolean theLeftOne) {
        if (elements.isEmpty()) return;
        // An empty list or a callsite not in this frame makes the call a silent no-op, so
        // linkBlocks never receives an empty list from here.
        int where = blocks.indexOf(callsite);
        if (0 > where) return;

        BlockElement leftBlock;
        BlockElement rightBlock;
        if (theLeftOne) {
            leftBlock = callsite.getLeftBlock();
            rightBlock = callsite;
        } else {
            leftBlock = callsite;
            rightBlock = callsite.getRightBlock();
            where++;
        }

        // The list and the links are updated first. Then views hear of the insertion, the new
        // blocks are attached, and editors are released last.
        blocks.addAll(where, elements);

        linkBlocks(elements, leftBlock, rightBlock);

        onBlocksInserted();

        for (Iterator e = elements.iterator(); e.hasNext();) {
            BlockElement element = (BlockElement) e.next();
            element.attach(this);
        }

        notifyEditors();
    }

    /**
     * Requires a non-empty list, because the first and last elements are read unconditionally.
     * Their outer links are set even when left or right is null, which clears any link left from
     * an earlier position.
     */
    private void linkBlocks(List elements, BlockElement left, BlockElement right) {
        for (int elem = 1; elem < elements.size(); elem++) {
            BlockElement prev = (BlockElement) elements.get(elem - 1);
            BlockElement next = (BlockElement) elements.get(elem);
            prev.setAdjacentRightBlock(next);
            next.setAdjacentLeftBlock(prev);
        }

        BlockElement firstOne = (BlockElement) elements.get(0);
        BlockElement lastOne = (BlockElement) elements.get(elements.size() - 1);

        if (null != left) left.setAdjacentRightBlock(firstOne);
        if (null != right) right.setAdjacentLeftBlock(lastOne);

        firstOne.setAdjacentLeftBlock(left);
        lastOne.setAdjacentRightBlock(right);
    }


    /**
     * Joins the removed block's neighbours to each other before dropping it, so the chain skips
     * it. A block not in the list is ignored, and views receive the block's old index.
     */
    public void removeBlock(BlockElement block) {
        int where = blocks.indexOf(block);
        if (0 > where)
            return;

        BlockElement leftBlock = block.getLeftBlock();
        BlockElement rightBlock = block.getRightBlock();
        if (null != leftBlock)
            leftBlock.setAdjacentRightBlock(rightBlock);
        if (null != rightBlock)
            rightBlock.setAdjacentLeftBlock(leftBlock);

        blocks.remove(where);
        block.detach();

        onBlockRemovedAt(where);

        notifyEditors();
    }

    /**
     * An unknown old block throws here, unlike in removeBlock. The neighbours are read from old
     * before it is detached, and with takes its place in both the list and the chain. Views see
     * only a removal at that index.
     */
    public void replaceBlock(BlockElement old, BlockElement with) {
        int where = blocks.indexOf(old);
        if (0 > where)
            throw new IllegalArgumentException("No such block: " + old);

        blocks.set(where, with);
        BlockElement leftBlock = old.getLeftBlock();
        BlockElement rightBlock = old.getRightBlock();

        linkBlocks(Collections.singletonList(with), leftBlock, rightBlock);

        old.detach();
        with.attach(this);

        onBlockRemovedAt(where);
        notifyEditors();
    }


    /**
     * A changed child reaches views as a removal at its index. indexOf returns -1 for a child
     * outside this frame, and that -1 is passed on.
     */
    public void onChildChanged(Block child) {
        onBlockRemovedAt(blocks.indexOf(child));
        notifyEditors();
    }

    private void notifyEditors() {
        for (Iterator it = framesByEditor.keySet().iterator(); it.hasNext();) {
            RenderingContext rtd = (RenderingContext) it.next();
            rtd.release();
        }
    }

    public CaretModel getCursorAtStart() {
        return ((ExpressionBlock) blocks.get(0)).getCursorAtStart();
    }

    public CaretModel getCursorAtEnd() {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    /**
     * Only positive lengths count. Example: lengths 3, -1 and 0 give 3.
     */
    public int length() {
        int length = 0;
        for (Iterator e = blocks.iterator(); e.hasNext();) {
            BlockElement block = (BlockElement) e.next();
            int atomicLength = block.length();
            if (0 < atomicLength)
                length += atomicLength;
        }
        return length;
    }

    public Position2 getPositionAt(int getAt) {
        return locate(getAt);
    }

    public void applyFormat(ColourFormat format, boolean forceToAll) {
        throw new IllegalStateException("ExpressionFrame.applyFormat() should never be called.");
    }

    public ColourFormat getFormat() {
        throw new IllegalStateException("ExpressionFrame.format() should never be called.");
    }

    public FunctionPrototypesProvider getCompletionProvider() {
        return document.getCompletionProvider();
    }

    public AutocompletionProvider getProviderFor(FormulaEntityType type) {
        return document.getProviderFor(type);
    }

    public void reportSyntaxError(BlockElement element, String text) {
        eventListener.fireStateChanged(new SyntaxBecameInvalid(element, text));

    }

    public void reportUnresolvedVariable(VariableBlock block) {
        eventListener.fireStateChanged(new VariableNameNotResolved(block));

    }

    public void reportUnresolvedFunction(FunctionNode functionNode) {
        eventListener.fireStateChanged(new FunctionNameNotResolved(functionNode));

    }

    public void reportTypeMismatch(BlockElement block, FormulaEntityType required, FormulaEntityType actual) {
        eventListener.fireStateChanged(new TypeMismatch(block, required, actual));
    }

    public void reportBlockWellFormed(BlockElement block) {
        eventListener.fireStateChanged(new BlockBecameWellFormed(block));

    }

    public void reportBlockRemoved(BlockElement element) {
        eventListener.fireStateChanged(new BlockWasRemoved(element));

    }

    private Position2 locate(int at) {
        BlockPosition pos = locateBlock(at);
        return new Position2((BlockElement) blocks.get(pos.blockIndex), pos.offset);
    }

    /**
     * Adds block lengths until the target falls inside one block. An offset equal to a block's
     * length stays in that block, so a boundary belongs to the left block. Example with lengths 3
     * and 2: 3 gives block 0 offset 3, 4 gives block 1 offset 1, and 6 matches nothing and throws.
     */
    protected BlockPosition locateBlock(int getAt) {
        int length = 0;
        BlockPosition ret = null;
        for (int i = 0; i < blocks.size(); i++) {
            BlockElement el = (BlockElement) blocks.get(i);
            int atomicLength = el.length();

            // Negative lengths are skipped entirely. A zero-length block can still match when the
            // target equals the running total, giving offset 0.
            if (0 <= atomicLength) {
                int innerOffset = getAt - length;

                if (innerOffset <= atomicLength) {
                    ret = new BlockPosition(i, innerOffset);
                    break;
                } else {
                    length += atomicLength;
                }
            }
        }
        if (null == ret)
            throw new IllegalArgumentException("Index " + getAt + " maps to no element!");
        return ret;
    }

    private void onBlocksInserted() {
        for (Iterator it = framesByEditor.values().iterator(); it.hasNext();) {
            ExpressionFrameView gatherer = (ExpressionFrameView) it.next();
            gatherer.onBlocksInserted();
        }
    }

    private void onBlockRemovedAt(int removalIndex) {
        for (Iterator it = framesByEditor.values().iterator(); it.hasNext();) {
            ExpressionFrameView gatherer = (ExpressionFrameView) it.next();
            gatherer.onBlockRemovedAt(removalIndex);
        }
    }

}
