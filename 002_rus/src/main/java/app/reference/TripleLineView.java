/*
 * Draws a thin right-pointing arrow in the view's top inset, above the box's normally painted
 * content. The arrow is a horizontal line with two short diagonals meeting at its right end, in
 * the foreground colour. The insets reserve lineGap pixels above the content and 2 pixels on each
 * side.
 */
package app.reference;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.text.Element;

/**
 * A box view that draws a right-pointing arrow
 * in the foreground colour above its content.
 */
@Deprecated
public class TripleLineView
extends InsetBoxView
{
  /**
   * The top inset, and also the width and height of the arrowhead.
   */
  private static float          lineGap = 4;

	private static final BasicStroke    thinStroke = new BasicStroke (1.0f);

	public TripleLineView(Element elem) {
		super(elem, X_AXIS);
	}


  @Override
  public void paint (final Graphics g, final Shape a)
  {
    super.paint (g, a);

    Color foreground = getForeground();

    Rectangle r = (a instanceof Rectangle)? ((Rectangle) a) : a.getBounds();

    final int  l       = r.x + getLeftInset();
    final int  t       = r.y + getTopInset();
    // The shaft runs through the middle of the gap: with lineGap 4 and top t it sits at t + 2, and
    // the diagonals run from t and t + 4, 4 pixels left of the tip, to the tip.
    final float fT     = t + (lineGap / 2); 
    int        w       = r.width - getLeftInset() - getRightInset();
    Graphics2D ga      = (Graphics2D) g;
    Stroke     old     = ga.getStroke();
    Paint      paint   = ga.getPaint();
    ga.setPaint (foreground);
    ga.setStroke (thinStroke);
    // Horizontal line:
    Line2D.Float line  = new Line2D.Float (l, fT, l + w, fT);
    ga.draw (line);

    // Top right diagonal line:
    line.setLine (l + w - lineGap, t, l + w, fT);
    ga.draw (line);
    // Bottom right diagonal line:
    line.setLine (l + w - lineGap, t + lineGap, l + w, fT);
    ga.draw (line);

    // Stroke and paint are put back so that later painting is unchanged.
    ga.setStroke (old);
    ga.setPaint (paint);
  }


  @Override
  protected Insets computeInsets (float majorSpan, float minorSpan)
  {
    return new Insets ((int)lineGap, 2, 0, 2);
  }
}
