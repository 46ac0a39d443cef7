package rus.sketchpad.gui.components;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

/**
 * Text metrics of the formula editor in scaled points: SCALED_POINTS_PER_PIXEL of them make one
 * pixel of user space. Fonts are measured with an antialiased, fractional-metrics context.
 */
public final class ScaleUtils {
    public static final long SCALED_POINTS_PER_PIXEL = 65536;

    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    private ScaleUtils() {
    }

    /**
     * Scaled points per pixel of user space. Layouts are measured in user space, so the factor is
     * the same for any graphics, and for none (null).
     */
    public static long pixelToScaledPoints(Graphics g) {
        return SCALED_POINTS_PER_PIXEL;
    }

    /**
     * The font's ascent and descent: {height, depth}.
     */
    public static long[] getFontHeightAndDepth(Font font) {
        LineMetrics metrics = font.getLineMetrics("Xg", CONTEXT);
        return new long[] {toScaled(metrics.getAscent()), toScaled(metrics.getDescent())};
    }

    /**
     * Height of the math axis above the baseline: the middle of the minus sign.
     */
    public static long midLine(Font font) {
        return toScaled(-minusBounds(font).getCenterY());
    }

    /**
     * Thickness of the minus sign, used for fraction bars and strokes.
     */
    public static long minusThickness(Font font) {
        return toScaled(minusBounds(font).getHeight());
    }

    /**
     * Advance width of the source's glyphs.
     */
    public static long getGlyphsWidth2(GlyphVectorSource source) {
        return toScaled(source.create(CONTEXT).getLogicalBounds().getWidth());
    }

    /**
     * The size of replaceWith whose letters are as tall as those of the given family at the given
     * size. For example, a family twice as tall as replaceWith at size 10 gives 20.
     */
    public static int matchFontSize(String family, int size, Font replaceWith) {
        float ascent = new Font(family, Font.PLAIN, size).getLineMetrics("X", CONTEXT).getAscent();
        float replacementAscent = replaceWith.deriveFont((float) size).getLineMetrics("X", CONTEXT).getAscent();
        return Math.round(size * ascent / replacementAscent);
    }

    private static Rectangle2D minusBounds(Font font) {
        return font.createGlyphVector(CONTEXT, "-").getVisualBounds();
    }

    private static long toScaled(double pixels) {
        return Math.round(pixels * SCALED_POINTS_PER_PIXEL);
    }
}
