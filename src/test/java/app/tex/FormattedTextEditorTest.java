package app.tex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import app.text.block.Metrics;
import app.text.block.View2;
import rus.sketchpad.gui.components.ScaleUtils;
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
        BufferedImage image = new BufferedImage((int) (m.width / scale), (int) ((m.height + m.depth) / scale),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        layout.draw(g, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
        g.dispose();
        int dark = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if ((image.getRGB(x, y) & 0xff) < 128)
                    dark++;
        return dark;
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
