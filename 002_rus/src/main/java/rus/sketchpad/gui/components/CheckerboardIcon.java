/*
 * Icon that paints a 2x2 checker of light gray and white squares, then fills the whole w by h area
 * with the current colour. The checker therefore shows only where that colour is not fully opaque.
 */
package rus.sketchpad.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class CheckerboardIcon implements Icon {
    private int w, h;
    private Color color = Color.BLACK;
    private final Color dark = Color.LIGHT_GRAY;
    private final Color light = Color.WHITE;

    public CheckerboardIcon(int width, int height) {
        super();
        w = width;
        h = height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The halves round down: for w = 15 each square is 7 wide, so only the final fill covers
        // the last column.
        int w2 = w / 2, h2 = h / 2;
        g.setColor(dark);
        g.fillRect(x, y, w2, h2);
        g.fillRect(x + w2, y + h2, w2, h2);

        g.setColor(light);
        g.fillRect(x + w2, y, w2, h2);
        g.fillRect(x, y + h2, w2, h2);

        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    public int getIconWidth() {
        return w;
    }

    public int getIconHeight() {
        return h;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
