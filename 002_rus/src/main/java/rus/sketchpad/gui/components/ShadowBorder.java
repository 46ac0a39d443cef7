package rus.sketchpad.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A one-pixel line border with a shadow of the given width along its right and bottom edges. The
 * painted box (x, y, width, height) includes the shadow. The component may be null.
 */
public class ShadowBorder extends AbstractBorder {
    private final int shadowWidth;
    private final Color shadowColor;
    private final Color borderColor;

    public ShadowBorder(int shadowWidth, Color shadowColor, Color borderColor) {
        this.shadowWidth = shadowWidth;
        this.shadowColor = shadowColor;
        this.borderColor = borderColor;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        final Color oldColor = g.getColor();
        final int w = width - shadowWidth;
        final int h = height - shadowWidth;
        g.setColor(shadowColor);
        g.fillRect(x + w, y + shadowWidth, shadowWidth, h);
        g.fillRect(x + shadowWidth, y + h, w, shadowWidth);
        g.setColor(borderColor);
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(oldColor);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(1, 1, 1 + shadowWidth, 1 + shadowWidth);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(1, 1, 1 + shadowWidth, 1 + shadowWidth);
        return insets;
    }
}
