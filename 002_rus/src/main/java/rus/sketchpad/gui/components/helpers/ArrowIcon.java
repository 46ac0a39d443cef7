/*
 * Paints a 7 by 4 pixel downward triangle in one color, black unless another is given, one
 * horizontal line per row.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Small downward-pointing triangle, as drawn on the arrow half of drop-down buttons.
 */
public class ArrowIcon implements Icon {
  private static final int WIDTH = 7;
  private static final int HEIGHT = 4;

  private final Color color;

  public ArrowIcon() {
    this(Color.BLACK);
  }

  public ArrowIcon(Color color) {
    this.color = color;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.setColor(color);
    for (int row = 0; row < HEIGHT; row++) {
      // Row r runs from x+r to x+6-r, so the rows are 7, 5, 3 and 1 pixels wide and end in a
      // point.
      g.drawLine(x + row, y + row, x + WIDTH - 1 - row, y + row);
    }
  }

  public int getIconWidth() {
    return WIDTH;
  }

  public int getIconHeight() {
    return HEIGHT;
  }
}
