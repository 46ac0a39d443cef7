/*
 * Swing icon of fixed size that paints a black horizontal line through the vertical middle of its
 * area, styled by the given line type. The stroke, colour and clip of the graphics context are
 * changed only for the drawing and restored in a finally block.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

import rus.sketchpad.view.LineType;
import rus.sketchpad.view.renderers.RenderUtils;

/**
 * Icon that displays line sample for the specified line type
 */
class LineTypeIcon implements Icon {
  private final LineType lineType;
  private final int width;
  private final int height;

  public LineTypeIcon(LineType lineType, int width, int height) {
    this.lineType = lineType;
    this.width = width;
    this.height = height;
  }

  public void paintIcon(Component component, Graphics graphics, int x, int y) {
    final Graphics2D g2d = (Graphics2D) graphics;
    // applyLineType returns the stroke it replaced, which is put back after drawing.
    final Stroke oldStroke = RenderUtils.applyLineType(lineType, g2d);
    final float lineY = getIconHeight() / 2F;
    final Color oldColor = g2d.getColor();
    g2d.setColor(Color.BLACK);
    final Shape oldClip = g2d.getClip();
    // The clip is inset 4 pixels on both sides, so in a 40-pixel-wide icon at x the line is
    // visible only from x+4 to x+36 although it is drawn across the full width.
    g2d.setClip(new Rectangle2D.Float(x + 4, y, getIconWidth() - 8, getIconHeight()));
    try {
      g2d.draw(new Line2D.Float(x, y + lineY, x + getIconWidth(), y + lineY));
    } finally {
      g2d.setStroke(oldStroke);
      g2d.setColor(oldColor);
      g2d.setClip(oldClip);
    }
  }

  public int getIconWidth() {
    return width;
  }

  public int getIconHeight() {
    return height;
  }
}
