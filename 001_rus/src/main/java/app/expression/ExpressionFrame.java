/*
 * Holds the ordered list of formula nodes that make up an expression and keeps a doubly linked
 * chain of left and right neighbours in step with that list. Every insert, removal or replacement
 * updates the list, relinks neighbours, attaches or detaches the node, then tells each
 * per-document view to update its layout and calls contentChanged on each document. Views are
 * cached per document with weak keys. initialize must run once before editor-kit, provider or
 * reporting calls, because those read the document and event bus it sets.
 */
package app.expression;

import app.completion.AutocompletionProvider;
import app.completion.FunctionPrototypesProvider;
import app.text.CaretPosition;
import app.text.FormulaNode;
import app.text.ShowHideListener;
import app.text.TextFrame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.ReferenceMap;

import rus.sketchpad.gui.text.TextDocument;
import rus.sketchpad.gui.text.TextEditorKit;
import rus.sketchpad.gui.text.editor.CaretModel;
import rus.sketchpad.gui.text.flavours.expression.events.BlockBecameWellFormed;
import rus.sketchpad.gui.text.flavours.expression.events.BlockWasRemoved;
import rus.sketchpad.gui.text.flavours.expression.events.FunctionNameNotResolved;
import rus.sketchpad.gui.text.flavours.expression.events.SyntaxBecameInvalid;
import rus.sketchpad.gui.text.flavours.expression.events.TypeMismatch;
import rus.sketchpad.gui.text.flavours.expression.events.VariableNameNotResolved;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FormulaEntityType;
import rus.sketchpad.gui.text.format.TextAttributes;
import rus.sketchpad.helpers.ChangeListenerList;

import app.formula.EmptyBlock;
import app.formula.FormulaBlock;
import app.formula.OperandBlock;
import app.formula.FunctionBlock;

public class ExpressionFrame extends TextFrame {
    protected final List blocks; // implicitly List<FormulaNode>
    protected ExpressionDocument document;
    protected ChangeListenerList eventBus;
    /**
     * Keys are held weakly and values strongly; transient keeps this cache out of serialized
     * state.
     */
    private transient Map views;
    
    /**
     * Creates expression frame containing one empty block of EmptyBlock type, if 'blocks' is empty list.
     */
    ExpressionFrame(List blocks) {
        // An empty input is replaced by a single EmptyBlock, so a newly built frame has at least
        // one block for getBlockEditor and locateBlock.
        if (blocks.isEmpty()) {
            blocks = new ArrayList();
            blocks.add(new EmptyBlock());
        }
        this.blocks = new ArrayList(blocks.size());
        this.views = new ReferenceMap(ReferenceMap.WEAK, ReferenceMap.HARD);
        this.blocks.addAll(blocks);
        // The outermost blocks get null neighbours, which mark both ends of the chain.
        linkBlocks(this.blocks, null, null);
        for (Iterator it = blocks.iterator(); it.hasNext(); ) {
            FormulaNode block = (FormulaNode)it.next();
            block.attachTo(this);
        }
    }

    void initialize(ExpressionDocument document, ChangeListenerList eventBus) {
        // A second call throws instead of swapping the document and event bus.
        if (null != this.document)
            throw new IllegalStateException("ExpressionFrame::document can be initialized only once!");
        this.document = document;
        this.eventBus = eventBus;
    }

    @Override
    public TextEditorKit getEditorKit() {
        return document;
    }

    public ExpressionFrameView viewFor(TextDocument doc) {
        ExpressionFrameView view = (ExpressionFrameView)views.get(doc);
        if (null == view) {
            // Created on the first request for a document and reused afterwards while that
            // document stays in the cache.
            view = new ExpressionFrameView(this, doc);
            views.put(doc, view);
        }
        return view;
    }

    public void insertBefore(FormulaNode insertedBlock, FormulaNode referenceBlock) {
        insertBefore(Collections.singletonList(insertedBlock), referenceBlock);
    }

    public void insertAfter(FormulaNode insertedBlock, FormulaNode referenceBlock) {
        insertAfter(Collections.singletonList(insertedBlock), referenceBlock);
    }

    public void insertBefore(List insertedBlocks, FormulaNode referenceBlock) {
        insertBlocks(insertedBlocks, referenceBlock, true);
    }

    public void insertAfter(List insertedBlocks, FormulaNode referenceBlock) {
        insertBlocks(insertedBlocks, referenceBlock, false);
    }

    private void insertBlocks(List insertedBlocks, FormulaNode referenceBlock, boolean beforeReference) {
        // An empty insertion, or a reference block that is not in this frame, does nothing and
        // raises no exception.
        if (insertedBlocks.isEmpty())
            return;
        int referenceBlockIndex = this.blocks.indexOf(referenceBlock);
        if (referenceBlockIndex < 0)
            return;
        FormulaNode leftNeighbour, rightNeighbour;
        if (beforeReference) {
            leftNeighbour = referenceBlock.getAdjacentLeftBlock();
            rightNeighbour = referenceBlock;
        } else {
            leftNeighbour = referenceBlock;
            rightNeighbour = referenceBlock.getAdjacentRightBlock();
            // Inserting after shifts the list index by one: with blocks [A, B, C] and reference B,
            // index 1 becomes 2, the neighbours are B and C, and the list becomes [A, B, X, C].
            referenceBlockIndex++;
        }
        this.blocks.addAll(referenceBlockIndex, insertedBlocks);
        linkBlocks(insertedBlocks, leftNeighbour, rightNeighbour);
        // Insertion invalidates the whole layout of every view, whereas removal and replacement
        // update only the affected index.
        invalidateLayout();
        for (Iterator it = insertedBlocks.iterator(); it.hasNext(); ) {
            FormulaNode block = (FormulaNode)it.next();
            // Attachment happens only after the blocks are in the list and linked.
            block.attachTo(this);
        }
        notifyViews();
    }

    /**
     * Chains the given nodes to each other in order, then splices the chain between the two
     * references; a null reference marks a list end and is written into the outer node. Inserting
     * [X, Y] between B and C sets X.right=Y, Y.left=X, B.right=X, C.left=Y, X.left=B and
     * Y.right=C. The list must not be empty, since its first and last elements are read.
     */
    private void linkBlocks(List insertedBlocks, FormulaNode leftReferenceBlock, FormulaNode rightReferenceBlock) {
        for (int i = 1; i < insertedBlocks.size(); ++i) {
            FormulaNode leftNeighbour = (FormulaNode)insertedBlocks.get(i-1);
            FormulaNode rightNeighbour = (FormulaNode)insertedBlocks.get(i);
            leftNeighbour.setAdjacentRightBlock(rightNeighbour);
            rightNeighbour.setAdjacentLeftBlock(leftNeighbour);
        }
        FormulaNode firstInsertedBlock = (FormulaNode)insertedBlocks.get(0);
        FormulaNode lastInsertedBlock = (FormulaNode)insertedBlocks.get(insertedBlocks.size()-1);
        if (null != leftReferenceBlock)
            leftReferenceBlock.setAdjacentRightBlock(firstInsertedBlock);
        if (null != rightReferenceBlock)
            rightReferenceBlock.setAdjacentLeftBlock(lastInsertedBlock);
        firstInsertedBlock.setAdjacentLeftBlock(leftReferenceBlock);
        lastInsertedBlock.setAdjacentRightBlock(rightReferenceBlock);
    }

    public void removeBlock(FormulaNode removedBlock) {
        int removedBlockIndex = this.blocks.indexOf(removedBlock);
        // An unknown block is ignored here, whereas replaceBlock throws.
        if (removedBlockIndex < 0)
            return;
        FormulaNode leftNeighbour = removedBlock.getAdjacentLeftBlock();
        FormulaNode rightNeighbour = removedBlock.getAdjacentRightBlock();
        if (null != leftNeighbour)
            leftNeighbour.setAdjacentRightBlock(rightNeighbour);
        if (null != rightNeighbour)
            rightNeighbour.setAdjacentLeftBlock(leftNeighbour);
        this.blocks.remove(removedBlockIndex);
        removedBlock.detach();
        // After removal the same index points at the block that followed the removed one, and that
        // is the position the views are told to update.
        updateBlockAt(removedBlockIndex);
        notifyViews();
    }

    public void replaceBlock(FormulaNode oldBlock, FormulaNode newBlock) {
        int blockIndex = this.blocks.indexOf(oldBlock);
        if (blockIndex < 0) {
            throw new IllegalArgumentException("No such block: " + oldBlock);
        }
        this.blocks.set(blockIndex, newBlock);
        FormulaNode leftNeighbour = oldBlock.getAdjacentLeftBlock();
        FormulaNode rightNeighbour = oldBlock.getAdjacentRightBlock();
        // The new block takes over the old block's neighbours and list index; the old block is
        // detached before the new one is attached.
        linkBlocks(Collections.singletonList(newBlock), leftNeighbour, rightNeighbour);
        oldBlock.detach();
        newBlock.attachTo(this);
        updateBlockAt(blockIndex);
        notifyViews();
    }

    public void onElementChanged(ShowHideListener element) {
        // The element's current list position selects which block the views update.
        updateBlockAt(this.blocks.indexOf(element));
        notifyViews();
    }

    private void notifyViews() {
        // Each key is a document that has requested a view, so only those documents are notified.
        for (Iterator it = views.keySet().iterator(); it.hasNext(); )
            ((TextDocument)it.next()).contentChanged();
    }

    public CaretModel getBlockEditor() {
        // Casts the first node to FormulaBlock.
        return ((FormulaBlock)blocks.get(0)).getEditor();
    }

    public CaretModel getUnsupportedEditor() {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    public int length() {
        int result = 0;
        for (Iterator it = blocks.iterator(); it.hasNext(); ) {
            int length = ((FormulaNode)it.next()).length();
            // Nodes reporting zero or negative length add nothing, which matches locateBlock
            // skipping negative lengths.
            if (length > 0)
                result += length;
        }
        return result;
    }

    public CaretPosition positionAt(int offset) {
        return createPosition(offset);
    }

    public void applyFormat(TextAttributes format, boolean overwrite) {
        // Both formatting entry points always throw.
        throw new IllegalStateException("ExpressionFrame.applyFormat() should never be called.");
    }

    public TextAttributes getFormat() {
        throw new IllegalStateException("ExpressionFrame.format() should never be called.");
    }

    public FunctionPrototypesProvider getFunctionPrototypesProvider() {
        return document.getFunctionPrototypesProvider();
    }

    public AutocompletionProvider getAutocompletionProvider(FormulaEntityType entityType) {
        return document.getAutocompletionProvider(entityType);
    }

    public void reportSyntaxInvalid(FormulaNode element, String message) {
        // Each report method wraps its arguments in an event and fires it on the bus set by
        // initialize.
        eventBus.fire(new SyntaxBecameInvalid(element, message));
    }

    public void reportVariableNotResolved(OperandBlock variableNameElement) {
        eventBus.fire(new VariableNameNotResolved(variableNameElement));
    }

    public void reportFunctionNotResolved(FunctionBlock functionNameElement) {
        eventBus.fire(new FunctionNameNotResolved(functionNameElement));
    }

    public void reportTypeMismatch(FormulaNode element, FormulaEntityType requiredType, FormulaEntityType providedType) {
        eventBus.fire(new TypeMismatch(element, requiredType, providedType));
    }

    public void blockBecameWellFormed(FormulaNode element) {
        eventBus.fire(new BlockBecameWellFormed(element));
    }

    public void blockWasRemoved(FormulaNode removedElement) {
        eventBus.fire(new BlockWasRemoved(removedElement));
    }

    private CaretPosition createPosition(int offset) {
        BlockPosition position = locateBlock(offset);
        return new CaretPosition((FormulaNode)blocks.get(position.blockIndex), position.offset);
    }

    /**
     * Walks the nodes with a running start offset and returns the first node whose range contains
     * the offset, ends included, so an offset on a boundary maps to the end of the earlier node.
     * Negative-length nodes are skipped and take up no offsets. With lengths [3, -1, 4], offset 3
     * gives (0, 3), offset 5 gives (2, 2), and offset 8 finds no node and throws.
     */
    protected BlockPosition locateBlock(int offset) {
        int iTextPosition = 0;
        for (int i = 0; i < blocks.size(); i++) {
            int length = ((FormulaNode)blocks.get(i)).length();
            if (length < 0)
                continue;
            int blockPos = offset - iTextPosition;
            if (blockPos <= length)
                return new BlockPosition(i, blockPos);
            else
                iTextPosition += length;
        }
        throw new IllegalArgumentException("Index " + offset + " maps to no element!");
    }

    private void invalidateLayout() {
        Collection views = this.views.values();
        for (Iterator it = views.iterator(); it.hasNext(); ) {
            ((ExpressionFrameView)it.next()).invalidateLayout();
        }
    }

    /**
     * Forwards the same block index to every cached view.
     */
    private void updateBlockAt(int blockNumber) {
        Collection views = this.views.values();
        for (Iterator it = views.iterator(); it.hasNext(); ) {
            ((ExpressionFrameView)it.next()).updateBlockAt(blockNumber);
        }
    }
}
