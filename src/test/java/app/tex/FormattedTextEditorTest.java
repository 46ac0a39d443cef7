/*
 * Builds a FormattedTextEditor from TeX markup or from an expression and lays it out with an empty
 * rendering context. Each test then checks that painting it darkens more than 100 pixels, which
 * shows that something was drawn.
 */
package app.tex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

import app.text.block.Metrics;
import app.text.block.View2;
import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.DarkPixels;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.flavours.text.input.SourceType;

/**
 * A formatted text built from TeX or from an expression, measured and painted as a formula view
 * does it.
 */
class FormattedTextEditorTest {

    private static int paintedPixels(FormattedTextEditor editor) {
        View2 layout = editor.getLayout(RenderingContext.EMPTY_RENDERING_CONTEXT);
        Metrics m = layout.getMetrics();
        long scale = ScaleUtils.pixelToScaledPoints(null);
        // Metrics are in scaled points, so dividing by the points per pixel gives the image size.
        // The height adds depth so that parts below the baseline, such as a fraction's
        // denominator, are painted too.
        Rectangle bounds = new Rectangle(0, 0, (int) (m.width / scale), (int) ((m.height + m.depth) / scale));
        return DarkPixels.count(bounds.width, bounds.height, g -> layout.draw(g, bounds));
    }

    @Test
    void rendersTextWithFormula() throws Exception {
        FormattedTextEditor editor = FormattedTextEditor.create(SourceType.TeX_MARKUP,
                "\\begin{document}a $x^2+\\frac{1}{2}$\\end{document}", null, null);
        assertTrue(paintedPixels(editor) > 100);
    }

    @Test
    void rendersExpressionAsFormula() throws Exception {
        FormattedTextEditor editor = FormattedTextEditor.create(SourceType.EXPRESSION,
                "x^2/(y+1)+sin(x)^2", null, null);
        assertTrue(paintedPixels(editor) > 100);
    }
}
