/*
 * Drives a RawTextField that wraps an ExpressionDocument through its action map and editor caret,
 * then reads the document back as script source. One test also sizes the field to its preferred
 * size and counts the dark pixels it paints. The import test follows the chain of text blocks from
 * the start cursor to the right and checks that a leading minus sign survives.
 */
package rus.sketchpad.gui.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;

import app.text.block.BlockElement;
import app.text.block.TextBlock;
import exprdoc.ExpressionDocument;

/**
 * A formula typed in the block editor field, as the calculator's expression field does it.
 */
class RawTextFieldTest {

    @Test
    void typedFormulaIsShownAndWrittenBack() throws Exception {
        ExpressionDocument document = ExpressionDocument.importExpression("a");
        RawTextField field = new RawTextField(document);

        // Moving the caret right steps past "a", so the inserts below land after it and give
        // "a+b".
        field.getActionMap().get("caret-right").actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, ""));
        field.getEditorCaret().insert("+");
        field.getEditorCaret().insert("b");
        assertEquals("a+b", document.toScriptSource().getSource());

        Dimension size = field.getPreferredSize();
        field.setSize(size);
        // More than 20 dark pixels on the white image shows that the typed formula was painted.
        int dark = DarkPixels.count(size.width, size.height, field::paint);
        assertTrue(dark > 20, "dark pixels " + dark);
    }

    @Test
    void backspaceRemovesTheLastLetterOfAName() throws Exception {
        ExpressionDocument document = ExpressionDocument.importExpression("a+b");
        RawTextField field = new RawTextField(document);
        // The caret goes to the end of "a+b", delete-previous removes the "b", and the inserted
        // "c" gives "a+c".
        field.getActionMap().get("caret-end_of_line").actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, ""));
        field.getActionMap().get("delete-previous").actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, ""));
        field.getEditorCaret().insert("c");
        assertEquals("a+c", document.toScriptSource().getSource());
    }

    @Test
    void negatedOperandIsKeptOnImport() throws Exception {
        ExpressionDocument document = ExpressionDocument.importExpression("-a+b");
        StringBuilder text = new StringBuilder();
        // Starts at the element under the caret at the document's start and follows getRightBlock
        // until it returns null; every block in the chain is assumed to be a TextBlock.
        for (BlockElement block = document.getModel().getCursorAtStart().getCaret(false).element; block != null; block = block.getRightBlock())
            text.append(((TextBlock) block).getString());
        assertEquals("-a+b", text.toString());
    }
}
