/*
 * Caret behaviour for editing text, kept in the inherited start and end CaretPositions that bound
 * the selection. selectedElements holds the nodes lying fully between those two positions. The
 * attribute and completion methods call updateSelectionDirection before reading selectionReversed
 * and selectedElements. insertText replaces a non-empty selection and collapses the caret after
 * the new text, and applyCompletion feeds the single item from getAutocompletionItems back through
 * insertText. moveWithin computes the next caret position for each movement command, with separate
 * rules for moves that extend the selection and moves that do not.
 */
package app.text;

import elements.CaretPosition;
import elements.CompositeElement;
import elements.CustomCaretElement;
import elements.FormulaNode;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.gui.text.EditorView;
import rus.sketchpad.gui.text.editor.AbstractCaretModel;
import rus.sketchpad.gui.text.editor.MovementCommand;
import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.structure.TextBlock;
import rus.sketchpad.gui.text.flavours.text.structure.TextElement;
import rus.sketchpad.gui.text.format.TextAttributes;

/**
 * This class implements the caret behaviour for text editing.
 */
public class TextEditor extends AbstractCaretModel implements Editable
{
    /**
     * Creates new caret model for the given view, positioned at the given element and offset.
     */
    public TextEditor(EditorView view, TextElement element, int pos) {
        super(view, element, pos);
    }

    /**
     * Inserts text at caret location.
     */
    public void insertText(String text) throws FromTeX.TeXParseException {
        // A non-empty selection is removed first so the typed text replaces it; when start and end
        // coincide, the text goes in at the caret.
        if (start.element != end.element || start.offset != end.offset)
           removeSelectedElements();
       // calculate new position
       CaretPosition pos = ((TextElement)start.element).insertText(start.offset, text);
       // The element reports where the caret lands, and that may be a different element than
       // start.element; start and end both take it, so the caret ends collapsed.
       start = new CaretPosition(pos.element, pos.offset);
       end = new CaretPosition(pos.element, pos.offset);
    }

    public void setAttributes(TextAttributes attributes) {
        // Called first so selectionReversed and selectedElements match the current start and end.
        updateSelectionDirection();

        // set all selected elements in full length to new value
        FormulaNode node;
        for (Iterator it = selectedElements.iterator(); it.hasNext();) {
            node = (FormulaNode)it.next();
            // Whole nodes get the range 0 to their length; the returned position is dropped
            // because these nodes hold neither end of the selection.
            node.applyAttributes(attributes, 0, node.length(), 0);
        }

        // set current node attributes
        if (start.element == end.element) {
            // For a single element the range always runs from the smaller offset to the larger,
            // e.g. reversed with start at 5 and end at 2 styles 2 to 5.
            if (selectionReversed)
                start = start.element.applyAttributes(attributes, end.offset, start.offset, start.offset);
            else
                start = start.element.applyAttributes(attributes, start.offset, end.offset, start.offset);
            // The selection collapses to the one position returned for start.
            end = start;
        } else if (selectionReversed) {
            // Reversed across elements means end comes before start, so end's element is styled
            // from end.offset to its length and start's element from 0 to start.offset.
            end = end.element.applyAttributes(attributes, end.offset, end.element.length(), end.offset);
            start = start.element.applyAttributes(attributes, 0, start.offset, start.offset);
        } else {
            // Forward: start's element is styled from start.offset to its length, and end's
            // element from 0 to end.offset.
            start = start.element.applyAttributes(attributes, start.offset, start.element.length(), start.offset);
            end = end.element.applyAttributes(attributes, 0, end.offset, end.offset);
        }
        // Cleared because start and end now hold positions returned by applyAttributes.
        selectionValid = false;
    }

    /**
     * Overriden to return the string, that can replace currently selected content.
     */
    @Override
    public List getAutocompletionItems() {
        // Refreshes selectionReversed and selectedElements, which the concatenation below depends
        // on.
        updateSelectionDirection();

        // A completion is offered only for plain text: both ends must be TextElements, and the
        // loop rejects any fully selected node that is not one.
        if ( !(start.element instanceof TextElement && end.element instanceof TextElement) )
            return Collections.EMPTY_LIST;

        for (int i = 0; i < selectedElements.size(); i++) {
            FormulaNode elt = (FormulaNode) selectedElements.get(i);
            // we consider current selection as valid "token" only if
            // it completely inside TextElement-derivates
            if ( !(elt instanceof TextElement) )
                return Collections.EMPTY_LIST;
        }

        String selectedStr;
        // Within one element the text lies between the two offsets taken in either order, e.g.
        // offsets 7 and 3 give substring(3, 7); an empty selection gives no item.
        if (start.element == end.element) {
            // only one element selected, can be substring
            if (start.offset == end.offset)
                return Collections.EMPTY_LIST;    // autocompletion not possible
            TextElement element = (TextElement) start.element;
            int minOffset = Math.min(start.offset, end.offset);
            int maxOffset = Math.max(start.offset, end.offset);
            selectedStr = element.getText().substring(minOffset, maxOffset);
        } else {
            StringBuffer selected = new StringBuffer();
            // Reversed: the text is taken from end.offset to the end of end's element, then
            // selectedElements from last to first, then start's element up to start.offset.
            if (selectionReversed) {
                selected.append(((TextElement) end.element).getText(), end.offset, end.element.length());
                for (int i = selectedElements.size() - 1; i >= 0; i--)
                    selected.append(((TextElement)selectedElements.get(i)).getText());
                selected.append(((TextElement)start.element).getText(), 0, start.offset);
            } else {
                // Forward: the tail of start's element from start.offset, every selected node in
                // full, then end's element up to end.offset.
                selected.append(((TextElement)start.element).getText(), start.offset, start.element.length());
                for (Iterator it = selectedElements.iterator(); it.hasNext(); )
                    selected.append(((TextElement) it.next()).getText());
                selected.append(((TextElement)end.element).getText(), 0, end.offset);
            }
            selectedStr = selected.toString();
        }
        // The single item is the selected text itself, which applyCompletion later inserts over
        // the selection.
        return Collections.singletonList(selectedStr);
    }

    @Override
    public void applyCompletion(Object completionItem) {
        // A TeX parse failure is swallowed; because insertText removes the selection before
        // inserting, a failed completion can still leave the selection deleted.
        try {
            insertText((String)completionItem);
        } catch (FromTeX.TeXParseException x) {
            // ignore it
        }
    }

    @Override
    protected CaretPosition moveWithin(CaretPosition current, MovementCommand command, boolean changeSelection) {
        // Line moves need the parent: only a TextBlock parent supplies a layout that can give the
        // line holding an element.
        CompositeElement elementParent = current.element.getParent();
        // When extending the selection, line moves outside a TextBlock keep the caret where it is
        // instead of leaving the parent.
        if (changeSelection) {
            // change selection commands result in moving the caret only
            switch (command) {
                case DONT_MOVE:
                case LEFT:
                case RIGHT:
                case WORD_LEFT:
                case WORD_RIGHT:
                    return getMovedPosition(current, command);
                case START_OF_LINE:
                    if ( !(elementParent instanceof TextBlock) )
                        return current;
                    // The first element of the current element's line in this document's layout,
                    // at offset 0, is the line start.
                    List content = ((TextBlock)elementParent).getLayout(document)
                        .getLine(current.element);
                    FormulaNode firstElement = (FormulaNode) content.get(0);
                    return new CaretPosition(firstElement, 0);
                case END_OF_LINE:
                    if ( !(elementParent instanceof TextBlock) )
                        return current;
                    content = ((TextBlock) elementParent).getLayout(document)
                        .getLine(current.element);
                    // The line end is the last element of the line at its full length, e.g. a last
                    // element of length 4 gives offset 4.
                    FormulaNode lastElement = (FormulaNode) content.get(content.size() - 1);
                    return new CaretPosition(lastElement, lastElement.length());
                default:
                    // LINE_UP, LINE_DOWN and any other unlisted command print a message here and
                    // keep the caret.
                    System.out.println("Oops, unhandled movement command "+command);
                    return current;
            }
        } else {
            switch (command) {
                case DONT_MOVE:
                    return current;
                case LEFT:
                    // for non-empty element - simply decrease offset
                    if (current.offset > 0)
                        return new CaretPosition(current.element, (current.offset - 1));

                    // else look for a previous element to move to
                    FormulaNode prev = current.element.getPrevious();
                    // Each pass looks at one earlier element; a same-parent sibling takes the
                    // caret one step before its end, e.g. length 3 gives offset 2, and an empty
                    // one gives offset 0.
                    while (null != prev) {
                        // if we have a special caret set for element, then move to it
                        if (prev instanceof CustomCaretElement)
                            return prev.getEnd().toPosition(true);
                        // or if it belongs to another parent, then move to its end
                        if (prev.getParent() != current.element.getParent())
                            return prev.getEnd().toPosition(true);
                        // or otherwise just move to its "last" position, if there is at least one
                        if (prev.length() >= 1)
                            return new CaretPosition(prev, prev.length() - 1);
                        else if (prev.length() >= 0)
                            return new CaretPosition(prev, 0);
                        // Reached only when prev reports a negative length; the search then goes
                        // on to the element before it.
                        prev = prev.getPrevious();
                    }
                    // nothing to do - no prev element
                    return current;
                case RIGHT:
                    // The offset may grow up to and including the element's length.
                    if (current.offset < current.element.length())
                        return new CaretPosition(current.element, (current.offset + 1));
                    // Custom-caret elements and elements under another parent put the caret at
                    // their start; a same-parent sibling gives offset 1, e.g. moving right from
                    // the end of one element into a next element of length 4 lands at offset 1 of
                    // it.
                    FormulaNode next = current.element.getNext();
                    while (null != next) {
                        if (next instanceof CustomCaretElement)
                            return next.getStart().toPosition(true);
                        if (next.getParent() != current.element.getParent())
                            return next.getStart().toPosition(true);
                        if (next.length() >= 1)
                            return new CaretPosition(next, 1);
                        else if (next.length() >= 0)
                            return new CaretPosition(next, 0);
                        next = next.getNext();
                    }
                    // nothing to do - no next element
                    return current;
                // Without a selection change, word and vertical moves leave the caret in place.
                case WORD_LEFT:
                case WORD_RIGHT:
                case LINE_UP:
                case LINE_DOWN:
                    return current;
                case START_OF_LINE:
                    // Outside a TextBlock the caret moves out to the start of the parent, unlike
                    // the selection branch, which keeps it still.
                    if ( !(elementParent instanceof TextBlock) )
                        return elementParent.getStart().toPosition(false);     // move caret out of parent
                    List content = ((TextBlock)elementParent).getLayout(document)
                        .getLine(current.element);
                    FormulaNode firstElement = (FormulaNode) content.get(0);
                    return new CaretPosition(firstElement, 0);
                case END_OF_LINE:
                    // Likewise, the caret moves out to the parent's end position.
                    if ( !(elementParent instanceof TextBlock) )
                        return elementParent.getEnd().toPosition(false);
                    content = ((TextBlock) elementParent).getLayout(document)
                        .getLine(current.element);
                    FormulaNode lastElement = (FormulaNode) content.get(content.size() - 1);
                    return new CaretPosition(lastElement, lastElement.length());
                default:
                    System.out.println("Oops, unhandled movement command "+command);
                    return current;
            }
        }

    }

}
