/*
 * Parses TeX with TeXInput.parseFlat and parseTree and checks the shape of the block trees that
 * come out. Math sits inside BoxBlockWrapper objects, which wrapped() opens up, and inside it come
 * indexed expressions with blocks keyed by IndexLocation, fractions, square roots and references.
 * Malformed input must raise FromTeX.TeXParseException. The last test inserts TeX into a plain
 * ScriptBlock inside an HBox.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.text.block.BoxBlockWrapper;
import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.input.TeXInput;
import rus.sketchpad.gui.text.flavours.text.structure.IndexedExpression.IndexLocation;
import rus.sketchpad.gui.text.format.FontFormat;
import rus.sketchpad.gui.text.format.ScriptStyle;

/**
 * TeX input as the text tool and formula views parse it.
 */
class TeXParsingTest {

    private static Object wrapped(Object box) {
        // Throws ClassCastException when the box is not a BoxBlockWrapper, which makes an
        // unwrapped result fail the test.
        return ((BoxBlockWrapper) box).getWrapped();
    }

    @Test
    void parsesTextWithFormula() throws Exception {
        List blocks = TeXInput.parseFlat("a $x^2+\\frac{1}{2}$");
        // The text "a " and the whole $...$ span give two top-level blocks; inside the math, x^2,
        // "+" and the fraction give three.
        assertEquals(2, blocks.size());
        assertEquals("a ", ((ScriptBlock) blocks.get(0)).getString());
        List math = ((MathBlock) wrapped(blocks.get(1))).blocks;
        assertEquals(3, math.size());

        IndexedExpression power = (IndexedExpression) wrapped(math.get(0));
        assertEquals("x", ((ScriptBlock) power.mainBlock).getString());
        ScriptBlock exponent = (ScriptBlock) power.blocksByLocation.get(IndexLocation.TR);
        assertEquals("2", exponent.getString());
        // The superscript sits at the top-right location and carries script style T in its font
        // format.
        assertEquals(ScriptStyle.T, exponent.getFormat().get(FontFormat.SCRIPTSTYLE));

        assertEquals("+", ((ScriptBlock) math.get(1)).getString());
        FractionBlock fraction = (FractionBlock) wrapped(math.get(2));
        // The numerator and the denominator are each an HBox whose first block holds the digit.
        assertEquals("1", ((ScriptBlock) ((HBox) fraction.numerator).blocks.get(0)).getString());
        assertEquals("2", ((ScriptBlock) ((HBox) fraction.denominator).blocks.get(0)).getString());
    }

    @Test
    void splitsDocumentIntoParagraphs() throws Exception {
        // The blank line inside the document environment splits it into the paragraphs "one" and
        // "two $...$".
        List paragraphs = TeXInput.parseTree("\\begin{document}one\n\ntwo $\\sqrt{y_1}$\\end{document}");
        assertEquals(2, paragraphs.size());
        assertEquals("one", ((ScriptBlock) ((ExpressionBlock) paragraphs.get(0)).blocks.get(0)).getString());
        List second = ((ExpressionBlock) paragraphs.get(1)).blocks;
        // In the second paragraph, block 0 is the text "two " and block 1 the wrapped math, whose
        // first block is the square root.
        HBox root = (HBox) wrapped(((MathBlock) wrapped(second.get(1))).blocks.get(0));
        assertTrue(root instanceof radical.SqrtBlock);
        // The radicand y_1 parses as an indexed expression, not as plain text.
        assertTrue(wrapped(root.blocks.get(0)) instanceof IndexedExpression);
    }

    @Test
    void readsReferenceInsideFormula() throws Exception {
        // a transformation's text names its points as \ref{\_point1} in a subscript
        List blocks = TeXInput.parseFlat("$T_{\\ref{\\_point1}}$");
        IndexedExpression t = (IndexedExpression) wrapped(((MathBlock) wrapped(blocks.get(0))).blocks.get(0));
        // The subscript at the bottom-right location is a TextBuffer, and the escaped underscore
        // in \_point1 is read as a plain "_".
        TextBuffer reference = (TextBuffer) t.blocksByLocation.get(IndexLocation.BR);
        assertEquals("_point1", reference.getString());
    }

    @Test
    void rejectsMalformedInput() {
        assertThrows(FromTeX.TeXParseException.class, () -> TeXInput.parseFlat("\\nosuchcommand{x}"));
        assertThrows(FromTeX.TeXParseException.class, () -> TeXInput.parseFlat("$\\frac{1}$"));
        // The three inputs are an unknown command, a \frac with only one argument, and parseTree
        // on text that has no document environment.
        assertThrows(FromTeX.TeXParseException.class, () -> TeXInput.parseTree("no paragraph end"));
    }

    @Test
    void insertsTeXBeforeTheLastCharacter() throws Exception {
        List line = new ArrayList();
        line.add(new ScriptBlock("abc"));
        HBox box = new HBox(line, false);
        ((ScriptBlock) box.blocks.get(0)).insertTeX(2, "x");
        StringBuilder text = new StringBuilder();
        for (Object block : box.blocks) {
            text.append(((ScriptBlock) block).getString());
        }
        // Every block is joined before comparing, so the check holds whether insertTeX at offset 2
        // of "abc" keeps one block or splits it.
        assertEquals("abxc", text.toString());
    }
}
