/*
 * Edits a document through a caret and an anchor, each an element and offset pair, with the whole
 * nodes lying between them held in selectedNodes. Methods that read selectedNodes or
 * anchorBeforeCaret call updateSelection first, and applyFormat clears selectionValid once it has
 * replaced the positions. Typing replaces the selection, the selected text becomes the only
 * autocompletion prefix, and accepting a completion inserts it as typed text. movePosition maps
 * each movement command to a new position, moving one offset at a time and crossing into
 * neighbouring blocks.
 */
package app.tex;

import java.util.Collections;
import java.util.List;

import app.text.block.BlockContainer;
import app.text.block.BlockElement;
import app.text.block.BoxBlockWrapper;
import app.text.block.Position2;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.AbstractCaretModel;
import rus.sketchpad.gui.text.editor.MovementCommand;
import rus.sketchpad.gui.text.flavours.text.input.FromTeX.TeXParseException;
import rus.sketchpad.gui.text.flavours.text.structure.ExpressionBlock;
import rus.sketchpad.gui.text.flavours.text.structure.ScriptBlock;
import rus.sketchpad.gui.text.format.ColourFormat;

public class SelectionEditor extends AbstractCaretModel implements EditorCallback {
  public SelectionEditor(RenderingContext rendering, ScriptBlock document, int topLevelOffset) {
    super(rendering, document, topLevelOffset);
  }

  public void insertText(String text) throws TeXParseException {
    // A non-empty selection is deleted first so the typed text replaces it; the caret element must
    // then be a ScriptBlock or the cast fails.
    if (caret.element != anchor.element || caret.offset != anchor.offset) {
      deleteSelection();
    }
    Position2 off = ((ScriptBlock) caret.element).insertText(caret.offset, text);
    // Caret and anchor both move to the position returned after the inserted text, leaving an
    // empty selection.
    caret = new Position2(off.element, off.offset);
    anchor = new Position2(off.element, off.offset);
  }

  public void applyFormat(ColourFormat format) {
    updateSelection();
    // Nodes lying wholly inside the selection are formatted over their full length; the two partly
    // covered end elements are handled below.
    for (BlockElement node : (List<BlockElement>) selectedNodes) {
      node.applyFormat(format, 0, node.length(), 0);
    }
    // Example: with the anchor at 2 and the caret at 5 in one segment, offsets 2 to 5 are
    // formatted and offset 5 is tracked as the caret; when reversed, the same range is formatted
    // with 2 tracked. The anchor then collapses onto the caret.
    if (caret.element == anchor.element) {
      // Single TextSegment selected!
      if (anchorBeforeCaret) {
        caret = caret.element.applyFormat(format, anchor.offset, caret.offset, caret.offset);
      } else {
        caret = caret.element.applyFormat(format, caret.offset, anchor.offset, caret.offset);
      }
      anchor = caret;
    } else {
      if (anchorBeforeCaret) {
        // Format anchor from anchor.offset to the end of segment and caret.element from the start of the segment to caret.offset
        anchor = anchor.element.applyFormat(format, anchor.offset, anchor.element.length(), anchor.offset);
        caret = caret.element.applyFormat(format, 0, caret.offset, caret.offset);
      } else {
        // Mirror case: the caret element's tail and the anchor element's head are formatted, and
        // each call returns the remapped position for its own end.
        caret = caret.element.applyFormat(format, caret.offset, caret.element.length(), caret.offset);
        anchor = anchor.element.applyFormat(format, 0, anchor.offset, anchor.offset);
      }
    }
    // Both positions were replaced above, so the cached selection is marked stale for the next
    // updateSelection.
    selectionValid = false;
  }

  /**
   * Offers the selected text as the only completion prefix, and an empty list when the selection
   * is empty or any part of it is not a ScriptBlock.
   */
  @Override
  public List getAutocompletionItems() {
    updateSelection();
    if ((caret.element instanceof ScriptBlock) && (anchor.element instanceof ScriptBlock)) {
      for (BlockElement node : (List<BlockElement>) selectedNodes) {
        if (!(node instanceof ScriptBlock)) {
          return Collections.EMPTY_LIST;
        }
      }
      String prefix;
      if (caret.element == anchor.element) {
        // When caret and anchor sit at the same point nothing is selected, so there is no prefix.
        if (caret.offset == anchor.offset) {
          return Collections.EMPTY_LIST;
        }
        ScriptBlock textSegment = (ScriptBlock) caret.element;
        int from = Math.min(caret.offset, anchor.offset);
        int to = Math.max(caret.offset, anchor.offset);
        prefix = textSegment.getString().substring(from, to);
      } else {
        StringBuffer prefixBuffer = new StringBuffer();
        // Example: an anchor at 2 in "abcd", one middle node "ef" and a caret at 1 in "gh" give
        // "cd" + "ef" + "g" = "cdefg". This branch reads selectedNodes last to first; the other
        // branch reads it first to last.
        if (anchorBeforeCaret) {
          prefixBuffer.append(((ScriptBlock) anchor.element).getString(), anchor.offset, anchor.element.length());
          for (int i = selectedNodes.size() - 1; i >= 0; i--) {
            prefixBuffer.append(((ScriptBlock) selectedNodes.get(i)).getString());
          }
          prefixBuffer.append(((ScriptBlock) caret.element).getString(), 0, caret.offset);
        } else {
          prefixBuffer.append(((ScriptBlock) caret.element).getString(), caret.offset, caret.element.length());
          for (BlockElement node : (List<BlockElement>) selectedNodes) {
            prefixBuffer.append(((ScriptBlock) node).getString());
          }
          prefixBuffer.append(((ScriptBlock) anchor.element).getString(), 0, anchor.offset);
        }
        prefix = prefixBuffer.toString();
      }
      return Collections.singletonList(prefix);
    }
    return Collections.EMPTY_LIST;
  }

  /**
   * The completion must be a String and replaces the selection like typed text; a
   * TeXParseException is swallowed, so the caller sees no error.
   */
  @Override
  public void applyCompletion(Object expr) {
    try {
      insertText((String) expr);
    } catch (TeXParseException e) {
      // parse errors are ignored
    }
  }

  @Override
  protected Position2 movePosition(Position2 position, MovementCommand command, boolean longStep) {
    BlockContainer parent = position.element.getParent();
    // Long steps hand horizontal moves to stepPosition and resolve line start and end only inside
    // an ExpressionBlock; short steps move by a single offset.
    if (longStep) {
      switch (command) {
        case LEFT:
        case RIGHT:
        case WORD_LEFT:
        case WORD_RIGHT:
        case DONT_MOVE: {
          return stepPosition(position, command);
        }
        case START_OF_LINE: {
          // Outside an ExpressionBlock, a long line-start or line-end move leaves the position
          // unchanged.
          if (!(parent instanceof ExpressionBlock)) {
            return position;
          }
          // The first entry of the list that childRows returns for this element, at offset 0, is
          // the target; END_OF_LINE uses the last entry at its full length.
          BlockElement firstOnLine = (BlockElement) ((ExpressionBlock) parent).createView(document).childRows(position.element).get(0);
          return new Position2(firstOnLine, 0);
        }
        case END_OF_LINE: {
          if (!(parent instanceof ExpressionBlock)) {
            return position;
          }
          List currentLine = ((ExpressionBlock) parent).createView(document).childRows(position.element);
          BlockElement lastOnLine = (BlockElement) currentLine.get(currentLine.size() - 1);
          return new Position2(lastOnLine, lastOnLine.length());
        }
        // Vertical moves and any other command in long-step mode are printed and ignored.
        default: {
          System.out.println("Oops, unhandled movement command " +  command);
          return position;
        }
      }
    } else {
      switch (command) {
        case START_OF_LINE: {
          if (!(parent instanceof ExpressionBlock)) {
            // Outside an ExpressionBlock, the line start is the start cursor of the parent
            // container.
            return parent.getCursorAtStart().getCaret(false);
          } else {
            BlockElement firstOnLine = (BlockElement) ((ExpressionBlock) parent).createView(document).childRows(position.element).get(0);
            return new Position2(firstOnLine, 0);
          }
        }
        case END_OF_LINE: {
          if (!(parent instanceof ExpressionBlock)) {
            return parent.getCursorAtEnd().getCaret(false);
          } else {
            List currentLine = ((ExpressionBlock) parent).createView(document).childRows(position.element);
            BlockElement lastOnLine = (BlockElement) currentLine.get(currentLine.size() - 1);
            return new Position2(lastOnLine, lastOnLine.length());
          }
        }
        case DONT_MOVE: {
          return position;
        }
        case LEFT: {
          if (position.offset > 0) {
            return new Position2(position.element, position.offset - 1);
          }
          // At offset 0 the walk goes through left neighbours. A BoxBlockWrapper, or a block under
          // another parent, is entered at its end cursor. A same-parent block of length 3 gives
          // offset 2, one before its end.
          for (BlockElement leftBlock = position.element.getLeftBlock(); null != leftBlock; leftBlock = leftBlock.getLeftBlock()) {
            /* Any boundary which crosses the parent border is treated
             * as the boundary and not just as an element mutually transparent to the caret.
             */
            if (leftBlock instanceof BoxBlockWrapper) {
              return leftBlock.getCursorAtEnd().getCaret(true);
            }
            if (leftBlock.getParent() != position.element.getParent()) {
              return leftBlock.getCursorAtEnd().getCaret(true);
            }
            if (leftBlock.length() >= 1) {
              return new Position2(leftBlock, leftBlock.length() - 1);
            }
            // This is reached only for a block of length 0, which gets offset 0; when no neighbour
            // is left, the position stays unchanged.
            if (leftBlock.length() >= 0) {
              return new Position2(leftBlock, 0);
            }
          }
          return position;
        }
        case RIGHT: {
          // RIGHT mirrors LEFT: boxes and blocks under other parents are entered at their start
          // cursor, and a same-parent block of length 3 gives offset 1, one after its start.
          if (position.offset < position.element.length()) {
            return new Position2(position.element, position.offset + 1);
          }
          for (BlockElement rightBlock = position.element.getRightBlock(); null != rightBlock; rightBlock = rightBlock.getRightBlock()) {
            /* Any boundary which crosses the parent border is treated
             * as the boundary and not just as an element mutually transparent to the caret.
             */
            if (rightBlock instanceof BoxBlockWrapper) {
              return rightBlock.getCursorAtStart().getCaret(true);
            }
            if (rightBlock.getParent() != position.element.getParent()) {
              return rightBlock.getCursorAtStart().getCaret(true);
            }
            if (rightBlock.length() >= 1) {
              return new Position2(rightBlock, 1);
            }
            if (rightBlock.length() >= 0) {
              return new Position2(rightBlock, 0);
            }
          }
          return position;
        }
        // Word and vertical moves keep the position unchanged in short-step mode.
        case WORD_LEFT:
        case WORD_RIGHT: {
          return position;
        }
        case LINE_UP: {
          return position;
        }
        case LINE_DOWN: {
          return position;
        }
        default: {
          System.out.println("Oops, unhandled movement command " +  command);
          return position;
        }
      }
    }
  }
}
