package expression.frame;

import java.util.Collections;
import java.util.List;

import app.formula.ExpressionBlock;
import app.text.block.BlockElement;
import app.text.block.Position2;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.AbstractCaretModel;
import rus.sketchpad.gui.text.editor.MovementCommand;
import rus.sketchpad.gui.text.format.ColourFormat;

/**
 * Caret model for expression frames. Line movement uses the block lines from this context's view
 * of the frame.
 */
public class BlockEditorContext extends AbstractCaretModel {
    private final ExpressionFrame frame;

    public BlockEditorContext(RenderingContext context, ExpressionFrame frame, ExpressionBlock root, int offset) {
        super(context, root, offset);
        this.frame = frame;
    }

    public void applyFormat(ColourFormat format) {
        // Always throws, because a block's format follows from its type.
        throw new IllegalArgumentException("Format of expression document blocks can not be set manually because it is determined by their type.");
    }

    @Override
    public List getAutocompletionItems() {
        // Completions are offered only for a collapsed caret, and its element must be an
        // ExpressionBlock. Any selection yields the shared empty list.
        if (caret.element == anchor.element && caret.offset == anchor.offset)
            return ((ExpressionBlock) caret.element).getChildren();
        else
            return Collections.EMPTY_LIST;
    }

    @Override
    public void applyCompletion(Object completionItem) {
        // The block applies the completion and returns the new caret spot. Both ends collapse
        // there as separate positions.
        Position2 position = ((ExpressionBlock) caret.element).endPosition(completionItem);
        caret = new Position2(position.element, position.offset);
        anchor = new Position2(position.element, position.offset);
    }

    @Override
    protected Position2 movePosition(Position2 position, MovementCommand command, boolean includeEol) {
        // START_OF_LINE and END_OF_LINE use the first and last block of the line. An empty line
        // would throw IndexOutOfBoundsException.
        List line = frame.createView(document).getBlockShapes(position.element);
        switch (command) {
            case DONT_MOVE:
            case LEFT:
            case RIGHT:
                return stepPosition(position, command);
            case START_OF_LINE:
                BlockElement first = (BlockElement) line.get(0);
                return new Position2(first, 0);
            case END_OF_LINE:
                BlockElement last = (BlockElement) line.get(line.size() - 1);
                return new Position2(last, last.length());
            case LINE_UP:
            case LINE_DOWN:
                // Vertical movement leaves the caret where it is.
                return position;
        }
        // Any other command is logged and leaves the caret unchanged.
        System.out.println("Oops, unhandled movement command " + command);
        return position;
    }
}
