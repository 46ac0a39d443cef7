/*
 * Keeps a caret as two positions over formula nodes: start is where the caret sits and moves, end
 * is the other end of the selection, and the two are equal when nothing is selected. Subclasses
 * supply moveWithin, and getMovedPosition provides a single step among sibling nodes. Operations
 * that span several elements call updateSelectionDirection first, which lazily fills
 * selectedElements with the nodes strictly between the two ends and sets selectionReversed. That
 * cache is reused until moveCaret extends the selection and clears selectionValid. Edits delete or
 * insert through the nodes and then collapse both ends onto one normalized position.
 */
package rus.sketchpad.gui.text.editor;

import layout.CaretPosition;
import layout.CompositeElement;
import layout.FormulaNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.gui.text.TextDocument;
import rus.sketchpad.gui.text.format.TextAttributes;
import rus.sketchpad.gui.text.serialization.SerializationException;
import rus.sketchpad.gui.text.serialization.TextSerializer;

public abstract class AbstractCaretModel  implements CaretModel
    {
        protected final TextDocument document;
        /**
         * Each change assigns a fresh CaretPosition to these fields instead of modifying the
         * existing object.
         */
        protected CaretPosition start;
        protected CaretPosition end;
        /**
         * Nodes lying strictly between start.element and end.element, in the order the walk in
         * updateSelectionDirection met them; meaningful only while selectionValid is true.
         */
        protected transient List selectedElements;
        /**
         * True when end lies before start, so the selection runs from end forward to start.
         */
        protected transient boolean selectionReversed;
        /**
         * Marks selectedElements and selectionReversed as up to date; moveCaret clears it when it
         * extends the selection.
         */
        protected transient boolean selectionValid;

        protected AbstractCaretModel(TextDocument document , FormulaNode caretElement , int caretOffset)
          {
            this.document = document;
            start = new CaretPosition(caretElement , caretOffset);
            end = new CaretPosition(caretElement , caretOffset);
            selectedElements = new ArrayList();
          }

        public CaretPosition getPosition(boolean normalize)
          {
            // With normalize set, the composite element resolves its offset into the position it
            // refers to; otherwise the stored position is returned as is.
            if(normalize && (start.element instanceof CompositeElement))
              {
                return ((CompositeElement)start.element).resolvePosition(start.offset);
              }

            else
              {
                return start;
              }
          }

        public CaretPosition getOtherPosition(boolean normalize)
          {
            if(normalize && (end.element instanceof CompositeElement))
              {
                return ((CompositeElement)end.element).resolvePosition(end.offset);
              }

            else
              {
                return end;
              }
          }

        public int[] getSelectionSpan(FormulaNode element)
          {
            // Both ends are in one element: a collapsed caret selects nothing, and that element
            // gets the sorted offsets, e.g. start 5 and end 2 give [2, 5].
            if(start.element == end.element)
              {
                if(start.offset == end.offset)
                  {
                    return null;
                  }

                if(element == start.element)
                  {
                    return (new int[] {
                        Math.min(start.offset , end.offset) , Math.max(start.offset , end.offset)
                    });
                  }
              }

            // The ends are in different elements, or the queried element is not the shared one, so
            // the direction decides which part of each end element is covered.
            updateSelectionDirection();

            if(element == start.element)
              {
                // Reversed means start is the later element, so its part runs from 0 up to the
                // caret; otherwise it runs from the caret to the element's end.
                return selectionReversed ? (new int[] {
                        0 , start.offset
                    }) : (new int[] {
                        start.offset , start.element.length()
                    });
              }

            if(element == end.element)
              {
                // Mirror of the start case; e.g. end in A at offset 3, A of length 5 and before
                // start, gives [3, 5] for A, while start at offset 2 in the next element B gives
                // [0, 2].
                return selectionReversed ? (new int[] {
                        end.offset , end.element.length()
                    }) : (new int[] {
                        0 , end.offset
                    });
              }

            // Elements wholly between the two ends are covered over their full length; anything
            // else, including other elements when both ends share one element, is unselected.
            if(selectedElements.contains(element))
              {
                return (new int[] {
                        0 , element.length()
                    });
              }

            else
              {
                return null;
              }
          }

        public final void moveCaret(MovementCommand command , boolean resetSelection)
          {
            // The subclass moves only start, and the selection flag it receives is true when the
            // other end is kept.
            CaretPosition next = moveWithin(start , command , !resetSelection);

            if(!resetSelection)
              {
                // Extending the selection changes which nodes lie between the ends, so the cached
                // list must be rebuilt before its next use.
                selectionValid = false;
              }

            start = new CaretPosition(next.element , next.offset);

            if(resetSelection)
              {
                // Without a kept selection, the other end follows the caret and the selection
                // stays collapsed.
                end = new CaretPosition(next.element , next.offset);
              }
          }

        public void insert(String elementName)
          {
            // A non-empty selection is deleted first, so the inserted text replaces it.
            if(start.element != end.element || start.offset != end.offset)
              {
                removeSelectedElements();
              }

            // insertText returns where the caret belongs after the text; that position is
            // normalized and both ends are collapsed onto it.
            CaretPosition inserted = normalize(start.element.insertText(start.offset , elementName));
            start = new CaretPosition(inserted.element , inserted.offset);
            end = new CaretPosition(inserted.element , inserted.offset);
          }

        public void removeSelectedElements()
          {
            // Brings selectedElements and the direction in line with the current ends before
            // anything is deleted.
            updateSelectionDirection();
            FormulaNode element;

            // The body fetches each middle node and the update step detaches it from its parent,
            // so whole nodes between the ends go first and only the two end nodes remain to be
            // trimmed.
            for(Iterator iterator = selectedElements.iterator(); iterator.hasNext(); element.getParent().remove(element))
              {
                element = (FormulaNode)iterator.next();
              }

            FormulaNode startElement = start.element;
            FormulaNode endElement = end.element;
            CaretPosition inserted;

            // Within one element only the range between the two offsets is deleted, taken in
            // ascending order whatever the direction.
            if(start.element == end.element)
              {
                inserted = startElement.deleteRange(Math.min(start.offset , end.offset) , Math.max(start.offset , end.offset));
              }

            else
              if(selectionReversed)
                {
                  // End comes first: its tail from the offset onward and start's head up to the
                  // caret are removed, and the caret lands at the cut in the earlier element.
                  inserted = endElement.deleteRange(end.offset , endElement.length());
                  startElement.deleteRange(0 , start.offset);
                }

              else
                {
                  // Start comes first: its tail and end's head are removed, and the caret again
                  // lands at the cut in the earlier element.
                  inserted = startElement.deleteRange(start.offset , startElement.length());
                  endElement.deleteRange(0 , end.offset);
                }

            // Both ends are collapsed onto the normalized result, so no selection remains.
            CaretPosition normalized = normalize(inserted);
            start = new CaretPosition(normalized.element , normalized.offset);
            end = new CaretPosition(normalized.element , normalized.offset);
          }

        // Applies backward and forward normalization until neither changes the position.
        private CaretPosition normalize(CaretPosition position)
          {
            boolean cont;

            // cont records whether either pass moved the position in this round; a round that
            // moves nothing ends the loop, so the result is one that neither direction changes.
            for(cont = false; ; cont = false)
              {
                CaretPosition normalized;

                do
                  {
                    // A null result means backward normalization leaves this position as it is.
                    if((normalized = position.element.normalizeBackward(position.offset)) == null)
                      {
                        break;
                      }

                    cont = true;
                    position = normalized;
                  }
                while(true);

                do
                  {
                    if((normalized = position.element.normalizeForward(position.offset)) == null)
                      {
                        break;
                      }

                    cont = true;
                    position = normalized;
                  }
                while(true);

                if(!cont)
                  {
                    break;
                  }
              }

            return position;
          }

        public TextAttributes getAttributes()
          {
            TextAttributes attributes = new TextAttributes();

            // With both ends in one element, that element's style is the answer, even when nothing
            // is selected.
            if(start.element == end.element)
              {
                attributes.set(start.element.getStyle());
              }

            else
              {
                updateSelectionDirection();
                boolean appended = false;

                // The start element counts only if part of it is selected: when reversed it needs
                // text before the caret (offset above 0), otherwise text after it (offset below
                // its length).
                if(selectionReversed && 0 != start.offset || !selectionReversed && start.element.length() != start.offset)
                  {
                    attributes.set(start.element.getStyle());
                    appended = true;
                  }

                // The same test for the end element with the sides swapped; the first contributing
                // style is set, and later ones are merged into it.
                if(selectionReversed && end.element.length() != end.offset || !selectionReversed && 0 != end.offset)
                  {
                    if(appended)
                      {
                        attributes.merge(end.element.getStyle());
                      }

                    else
                      {
                        attributes.set(end.element.getStyle());
                      }

                    appended = true;
                  }

                FormulaNode element;

                // Every middle node contributes, and the update step records that a style is now
                // present, so only the very first contribution uses set; if nothing contributes,
                // the fresh default TextAttributes is returned.
                for(Iterator iterator = selectedElements.iterator(); iterator.hasNext(); appended = true)
                  {
                    element = (FormulaNode)iterator.next();

                    if(appended)
                      {
                        attributes.merge(element.getStyle());
                      }

                    else
                      {
                        attributes.set(element.getStyle());
                      }
                  }

              }

            return attributes;
          }

        public void deserialize(TextSerializer serializer)
            throws SerializationException
          {
            throw new UnsupportedOperationException("Not implemented yet!");
          }

        public List getAutocompletionItems()
          {
            // No completions are offered by default, so Caret.autocomplete finds nothing to apply
            // unless a subclass overrides this and applyCompletion.
            return Collections.EMPTY_LIST;
          }

        public void applyCompletion(Object selection)
          {
          }

        /**
         * Moves the given position for the command; selection is true when the caller keeps the
         * other end of the selection.
         */
        protected abstract CaretPosition moveWithin(CaretPosition position , MovementCommand command , boolean selection);

        protected CaretPosition getMovedPosition(CaretPosition position , MovementCommand command)
          {
            switch(command)
              {
                case DONT_MOVE:
                    return position;

                case LEFT:
                    // Inside an element, a left step just lowers the offset.
                    if(position.offset > 0)
                      {
                        return new CaretPosition(position.element , position.offset - 1);
                      }

                    // At offset 0 the walk looks at earlier siblings under the same parent: a
                    // non-empty one gives the offset one before its end, e.g. a previous sibling
                    // of length 4 gives offset 3, and an empty one gives offset 0; with no such
                    // sibling the position is unchanged.
                    for(FormulaNode element = position.element.getPrevious(); null != element && element.getParent() == position.element.getParent(); element = element.getPrevious())
                      {
                        if(element.length() >= 1)
                          {
                            return new CaretPosition(element , element.length() - 1);
                          }

                        if(element.length() >= 0)
                          {
                            return new CaretPosition(element , 0);
                          }
                      }

                    return position;

                case RIGHT:
                    if(position.offset < position.element.length())
                      {
                        return new CaretPosition(position.element , position.offset + 1);
                      }

                    // Mirror of LEFT: at the end of the element, the first later sibling under the
                    // same parent gives offset 1 if it is non-empty and 0 otherwise, e.g. stepping
                    // into a following element of length 3 lands at offset 1.
                    for(FormulaNode element_1 = position.element.getNext(); null != element_1 && element_1.getParent() == position.element.getParent(); element_1 = element_1.getNext())
                      {
                        if(element_1.length() >= 1)
                          {
                            return new CaretPosition(element_1 , 1);
                          }

                        if(element_1.length() >= 0)
                          {
                            return new CaretPosition(element_1 , 0);
                          }
                      }

                    return position;

                // Word movement leaves the position unchanged.
                case WORD_LEFT:
                case WORD_RIGHT:
                    return position;

                default:
                    return position;
              }
          }

        // Collects the elements lying between start and end and records which side start is on.
        protected void updateSelectionDirection()
          {
            // Nothing to recompute while the cached result is still valid.
            if(selectionValid)
              {
                return;
              }

            selectedElements.clear();
            selectionReversed = false;
            selectionValid = true;

            if(start.element == end.element)
              {
                // Within one element, an end at or before start counts as reversed, so a collapsed
                // caret is reported as reversed.
                selectionReversed = end.offset <= start.offset;
                return;
              }

            FormulaNode node;
            // The walk first goes backward from start; meeting end there means end comes first,
            // and the nodes passed on the way are exactly those in between.
            for(node = start.element.getPrevious(); null != node; node = node.getPrevious())
              {
                if(node == end.element)
                  {
                    selectionReversed = true;
                    return;
                  }

                selectedElements.add(node);
              }

            // End was not found before start, so the backward list is discarded, the forward walk
            // collects the nodes in between, and selectionReversed stays false.
            selectedElements.clear();

            for(node = start.element.getNext(); null != node; node = node.getNext())
              {
                if(node == end.element)
                  {
                    return;
                  }

                selectedElements.add(node);
              }

          }
    }
