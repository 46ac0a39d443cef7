package rus.sketchpad.gui.mathml.editorkit;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JEditorPane;
import javax.swing.text.View;

import org.junit.jupiter.api.Test;

import app.reference.FormulaView;
import rus.sketchpad.helpers.expressions.editorkit.NullNamesResolver;
import rus.sketchpad.view.HtmlUtils;

/**
 * A text with a formula, read and shown through the math editor kit as a text component does it.
 */
class MathMLEditorKitTest {

    @Test
    void rendersTextWithFormula() {
        JEditorPane pane = new JEditorPane();
        pane.setEditorKit(new MathMLEditorKit());
        HtmlUtils.setNamesResolver(pane, new NullNamesResolver());
        pane.setText("<html><body>a <formula formula=\"x^2+1/2\"></formula> b</body></html>");

        View formula = HtmlUtils.findDeepestView(pane.getUI().getRootView(pane));
        assertTrue(formula instanceof FormulaView);
        // the placeholder of a formula that failed is 38 pixels wide
        float width = formula.getPreferredSpan(View.X_AXIS);
        assertTrue(width > 0 && width != 38, "formula width " + width);

        Dimension size = pane.getPreferredSize();
        pane.setSize(size);
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size.width, size.height);
        pane.paint(g);
        g.dispose();
        int dark = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if ((image.getRGB(x, y) & 0xff) < 128)
                    dark++;
        assertTrue(dark > 50, "dark pixels " + dark);
    }

    @Test
    void writesTheFormulaBack() throws Exception {
        JEditorPane pane = new JEditorPane();
        pane.setEditorKit(new MathMLEditorKit());
        pane.setText("<html><body>a <formula formula=\"x+1\"></formula></body></html>");
        assertNotNull(pane.getText());
        assertTrue(pane.getText().contains("formula=\"x+1\""), pane.getText());
    }
}
