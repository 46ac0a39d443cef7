/*
 * Caret model for expression blocks: completion is offered only for a collapsed caret, applying a
 * completion moves the caret to the position the block returns, and start and end of line are
 * resolved against the block shapes laid out by the frame's view for this document. Formatting
 * cannot be set by hand because a block's type decides it.
 */
package app.expression;

import app.text.CaretPosition;
import app.text.FormulaNode;

import java.util.Collections;
import java.util.List;

import rus.sketchpad.gui.text.TextDocument;
import rus.sketchpad.gui.text.editor.AbstractCaretModel;
import rus.sketchpad.gui.text.editor.MovementCommand;
import rus.sketchpad.gui.text.format.TextAttributes;

import app.formula.FormulaBlock;

public class ExpressionEditor extends AbstractCaretModel {
    private final ExpressionFrame frame;

    public ExpressionEditor(TextDocument parent, ExpressionFrame frame, FormulaBlock root, int offset) {
        super(parent, root, offset);
        this.frame = frame;
    }

    public void setAttributes(TextAttributes attributes) {
        throw new IllegalArgumentException("Format of expression document blocks can not be set manually because it is determined by their type.");
    }

    @Override
    public List getAutocompletionItems() {
        // A selection, where start differs from end, yields no items; a collapsed caret asks its
        // own block.
        if (start.element == end.element && start.offset == end.offset)
            return ((FormulaBlock)start.element).getAutocompletionItems();
        else 
            return Collections.EMPTY_LIST;
    }

    @Override
    public void applyCompletion(Object completionItem) {
        CaretPosition position = ((FormulaBlock)start.element).applyCompletion(completionItem);
        // Both ends are set to the returned position, so any selection collapses after a
        // completion.
        start = new CaretPosition(position.element, position.offset);
        end = new CaretPosition(position.element, position.offset);
    }

    @Override
    protected CaretPosition moveWithin(CaretPosition commonAncestor, MovementCommand command, boolean createSelection) {
        // Shapes are fetched for every command, including those that do not use them.
        List linePartitions = frame.viewFor(document).getBlockShapes(commonAncestor.element);
        switch (command) {
            case DONT_MOVE:
            case LEFT:
            case RIGHT:
                return getMovedPosition(commonAncestor, command);
            // Start and end of line map to offset 0 of the first shape and to the length of the
            // last shape.
            case START_OF_LINE:
                FormulaNode firstPartition = (FormulaNode)linePartitions.get(0);
                return new CaretPosition(firstPartition, 0);
            case END_OF_LINE:
                FormulaNode lastPartition = (FormulaNode)linePartitions.get(linePartitions.size()-1);
                return new CaretPosition(lastPartition, lastPartition.length());
            // Vertical moves leave the caret where it is.
            case LINE_UP:
            case LINE_DOWN:
                return commonAncestor;
        }
        System.out.println("Oops, unhandled movement command " + command);
        return commonAncestor;
    }
}
