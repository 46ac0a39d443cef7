/*
 * Loads HTML that holds formula and vector elements through MathMLEditorKit, either in a bare
 * JEditorPane or through text objects on a sheet fixture. The rendering test searches the laid-out
 * view tree for the formula's view and checks its size, then counts dark pixels in a painting of
 * the whole pane. The remaining tests check that getText writes the formula attribute back
 * unchanged, and how a content-sized text lays out a longer text and a text with a styled head.
 * The last test checks that a vector's CSS colour does not reach the text after it.
 */
package rus.sketchpad.gui.mathml.editorkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.CellRendererPane;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.html.CSS;

import org.junit.jupiter.api.Test;

import app.reference.FormulaView;
import rus.sketchpad.gui.text.DarkPixels;
import rus.sketchpad.helpers.expressions.editorkit.NullNamesResolver;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.view.HtmlUtils;
import sheet.SheetFixture;

/**
 * A text with a formula, read and shown through the math editor kit as a text component does it.
 */
class MathMLEditorKitTest {

    /**
     * Depth-first, pre-order search: a view that is itself a FormulaView wins, otherwise each
     * child subtree is searched in order and the first hit is returned, and null comes back when
     * no subtree holds one.
     */
    private static View findFormula(View view) {
        if (view instanceof FormulaView)
            return view;
        for (int i = 0; i < view.getViewCount(); i++) {
            View found = findFormula(view.getView(i));
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    void rendersTextWithFormula() {
        JEditorPane pane = new JEditorPane();
        pane.setEditorKit(new MathMLEditorKit());
        // The names resolver is set before setText, so it is already in place when the formula
        // element is read.
        HtmlUtils.setNamesResolver(pane, new NullNamesResolver());
        pane.setText("<html><body>a <formula formula=\"x^2+y\"></formula> b</body></html>");
        Dimension size = pane.getPreferredSize();
        // Sizing the pane to its preferred size lays out the view tree, so the spans read below
        // and the painting come from a finished layout.
        pane.setSize(size);

        View formula = findFormula(pane.getUI().getRootView(pane));
        assertNotNull(formula);
        // the placeholder of a formula that failed is 38 pixels wide; the formula takes the
        // pane's font, also when it opens with a structure (x^2), so it is about as tall as the
        // text around it
        float width = formula.getPreferredSpan(View.X_AXIS);
        float height = formula.getPreferredSpan(View.Y_AXIS);
        assertTrue(width > 0 && width != 38, "formula width " + width);
        // The height bound is relative to the pane's font: with a 12-point font the formula must
        // be between 5 and 36 pixels tall.
        assertTrue(height > 5 && height < 3 * pane.getFont().getSize(), "formula height " + height);

        // DarkPixels paints the pane onto a white image; more than 50 dark pixels shows that the
        // words and the formula were drawn, not just an empty area.
        int dark = DarkPixels.count(size.width, size.height, pane::paint);
        assertTrue(dark > 50, "dark pixels " + dark);
    }

    @Test
    void writesTheFormulaBack() throws Exception {
        JEditorPane pane = new JEditorPane();
        pane.setEditorKit(new MathMLEditorKit());
        pane.setText("<html><body>a <formula formula=\"x+1\"></formula></body></html>");
        assertNotNull(pane.getText());
        // getText writes the document back out, so the formula's source must come through with its
        // attribute exactly as read.
        assertTrue(pane.getText().contains("formula=\"x+1\""), pane.getText());
    }

    @Test
    void aTextSizedByItsContentShowsEveryWordOnOneLine() throws Exception {
        SheetFixture fixture = new SheetFixture(new Rectangle(-150, -150, 300, 300));
        TextObject text = fixture.add(ComponentFactory.createText(fixture.sheet));
        // as the inline editor hands a text on: first a short one, then a longer one
        text.setText("<p style=\"margin-top: 0\">\n      Hello\n    </p>");
        // The height that a one-word text gets is the reference for a single line.
        int oneLine = text.getComponent().getHeight();
        text.setText("<p style=\"margin-top: 0\">\n      abc def and more words\n    </p>");
        JEditorPane pane = (JEditorPane) text.getComponent();
        Dimension size = pane.getSize();
        // The longer text keeps the one-line height, so the component grew wider instead of
        // wrapping.
        assertEquals(oneLine, size.height, "height of one line");
        // painted as the canvas paints a component
        BufferedImage image = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB);
        // CellRendererPane paints the pane into the image at the origin at its own size; the final
        // true validates the component first.
        new CellRendererPane().paintComponent(image.createGraphics(), pane, new JPanel(), 0, 0,
                size.width, size.height, true);
        Insets insets = pane.getInsets();
        float lines = pane.getUI().getRootView(pane).getPreferredSpan(View.Y_AXIS);
        // If any word had wrapped, the root view's preferred height would exceed the content
        // height between the insets.
        assertTrue(lines <= size.height - insets.top - insets.bottom, lines + " in " + size);
    }

    @Test
    void aTextThatOpensWithAStyledHeadDoesNotShowItsStyleSheet() throws Exception {
        SheetFixture fixture = new SheetFixture(new Rectangle(-150, -150, 300, 300));
        TextObject plain = fixture.add(ComponentFactory.createText(fixture.sheet));
        plain.setText("<p>Hello</p>");
        TextObject styled = fixture.add(ComponentFactory.createText(fixture.sheet));
        styled.setText("<head><style>p {color: #ff0000}</style></head><p>Hello</p>");
        // A style sheet laid out as visible text would widen the component, so equal widths show
        // that only "Hello" is laid out in both texts.
        assertEquals(plain.getComponent().getWidth(), styled.getComponent().getWidth(), "width of Hello");
    }

    @Test
    void textAfterAVectorDoesNotKeepItsStyle() throws Exception {
        JEditorPane pane = new JEditorPane();
        pane.setEditorKit(new MathMLEditorKit());
        pane.setText("<html><body>a <vec style=\"color: red\">AB</vec> b</body></html>");
        StyledDocument doc = (StyledDocument) pane.getDocument();
        // Uppercase "AB" holds no lowercase b, so lastIndexOf('b') lands on the b after the vector
        // element.
        int b = doc.getText(0, doc.getLength()).lastIndexOf('b');
        // No CSS colour on that character means the red stayed inside the vec element.
        assertFalse(doc.getCharacterElement(b).getAttributes().isDefined(CSS.Attribute.COLOR));
    }
}
