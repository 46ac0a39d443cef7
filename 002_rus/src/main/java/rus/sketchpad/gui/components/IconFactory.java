package rus.sketchpad.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icons built from other icons for the command faces.
 */
public final class IconFactory {

    private IconFactory() {
    }

    /**
     * The front face of a colour drop-down: the base icon with a bar of the colour, barWidth by
     * barHeight, centred across the icon and ending bottomMargin pixels above its bottom edge.
     */
    public static Icon createFrontColorIcon(final Icon base, final Color color, final int barWidth,
            final int barHeight, final int bottomMargin) {
        return new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                base.paintIcon(c, g, x, y);
                Color old = g.getColor();
                g.setColor(color);
                g.fillRect(x + (getIconWidth() - barWidth) / 2, y + getIconHeight() - bottomMargin - barHeight,
                        barWidth, barHeight);
                g.setColor(old);
            }

            public int getIconWidth() {
                return base.getIconWidth();
            }

            public int getIconHeight() {
                return base.getIconHeight();
            }
        };
    }
}
