/*
 * Paints a short string as a fixed-size Swing icon by laying it out as a formatted text block
 * instead of drawing glyphs directly. The constructor picks a font that can show the string,
 * falling back to the given one, and applies it with a transparent background over the whole text.
 * paintIcon then builds a view, converts its metrics from scaled points to pixels and centres the
 * text horizontally on a baseline placed by alignY.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;

import app.text.block.Metrics;
import app.text.block.TextBlock;
import app.text.block.View2;
import rus.sketchpad.gui.components.FontsUtils;
import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.flavours.text.structure.ScriptBlock;
import rus.sketchpad.gui.text.format.FontFormat;

public final class CharacterIcon implements Icon {
    private final TextBlock box;
    /**
     * Fixed icon size reported to Swing, independent of the measured size of the text.
     */
    private final int width, height;


    // Vertical alignment
    private float alignY = 0.35f;

    public CharacterIcon(char chr, Font font, int width, int height) {
        this(String.valueOf(chr), font, Color.BLACK, width, height);
    }

    public CharacterIcon(String chr, Font font, int width, int height) {
        this(chr, font, Color.BLACK, width, height);
    }

    public CharacterIcon(String chr, Font font, Color backColor, int width, int height) {
        this.width = width;
        this.height = height;

        Font f = FontsUtils.findAppropriateFont(chr, font);
        // findAppropriateFont may return null, in which case the caller's font is used unchanged.
        if (null == f) f = font;
        box = new ScriptBlock(chr);
        FontFormat format = FontFormat.createDefault();
        format.setParametersFromFont(f);
        // Zero background opacity lets whatever lies behind the icon show through.
        format.setBGOpacity(0.0);
        box.applyFormat(format, 0, box.length(), 0);
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Metrics are in scaled points; dividing by this per-pixel factor turns them into pixels.
        final long psPerPxl = ScaleUtils.pixelToScaledPoints(g2d);

        final View2 view = box.createView(RenderingContext.EMPTY_RENDERING_CONTEXT);
        final Metrics metrics = view.getMetrics();
        final int cWidth = (int) (metrics.width / psPerPxl);
        final int cHeight = (int) (metrics.height / psPerPxl);
        // Adding depth makes the drawing rectangle reach below the baseline so descenders are not
        // cut off.
        final int hHeight = (int) ((metrics.height + metrics.depth) / psPerPxl);
        // Moves y to the baseline at fraction 1 - alignY of the icon height; with height 15 and
        // alignY 0.35 that is y + 9, since 9.75 is truncated.
        y += (int) (height * (1 - alignY));

        // The text is centred horizontally and its top sits cHeight above the baseline; for width
        // 20 and cWidth 8 it starts at x + 6.
        view.draw(g2d, new Rectangle(x + (width - cWidth) / 2, y - cHeight, cWidth, hHeight));
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }

}
