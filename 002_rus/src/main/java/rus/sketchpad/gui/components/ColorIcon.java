/*
 * Solid-colour icons, either plain or wrapped in BorderedIcon frames by the static factories. The
 * colour can be changed after creation and is used on the next paint, while the size is fixed at
 * construction.
 */
package rus.sketchpad.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

public class ColorIcon implements Icon {
    /**
     * Size used by the one-argument constructor.
     */
    private static final int ICON_WIDTH = 15;
    private static final int ICON_HEIGHT = 15;

    private Color color; // цвет иконки

    private final int iconWidth; // ширина иконки
    private final int iconHeight; // высота иконки

    public ColorIcon(Color color) {
        this.color = color;
        this.iconHeight = ICON_HEIGHT;
        this.iconWidth = ICON_WIDTH;
    }

    public ColorIcon(Color color, int width, int height) {
        super();
        this.color = color;
        this.iconHeight = height;
        this.iconWidth = width;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(color);
        // Fills the full icon size with no border or outline of its own.
        g.fillRect(x, y, iconWidth, iconHeight);
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public static Icon createBordered(Color color, int width, int height) {
        // The default border is a sixteenth of the smaller side, rounded down: 32 by 32 gives 2,
        // and any side under 16 gives 0.
        return createBordered(color, width, height, Math.min(width, height)/16);
    }

    public static Icon createBordered(Color iconColor, int width, int height, int borderWidth) {
        // The colour area shrinks by 2 plus twice the border: a width of 32 with border 2 gives
        // 26.
        Icon icon = new ColorIcon(iconColor, width - 2 - borderWidth * 2, height - 2 - borderWidth * 2);
        Color dkShadow = UIManager.getColor("controlDkShadow");
        icon = new BorderedIcon(icon, borderWidth, dkShadow);
        return icon;
    }

    public static Icon createDoubleBordered(Color color, int width, int height) {
        return createDoubleBordered(color, width, height, Math.min(width, height)/10);
    }

    public static Icon createDoubleBordered(Color iconColor, int width, int height, int borderWidth) {
        // Shrinks by 4 plus twice the border and wraps twice, first in a zero-width white
        // BorderedIcon and then in the shadow-coloured one. For 32 by 32 the default border is 3
        // and the colour area is 22.
        Icon icon = new ColorIcon(iconColor, width - 4 - borderWidth * 2, height - 4 - borderWidth * 2);
        icon = new BorderedIcon(icon, 0, Color.WHITE);
        Color dkShadow = UIManager.getColor("controlDkShadow");
        icon = new BorderedIcon(icon, borderWidth, dkShadow);
        return icon;
    }
}
