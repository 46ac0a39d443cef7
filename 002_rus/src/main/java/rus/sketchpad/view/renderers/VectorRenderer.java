/*
 * Paints vector objects as a shaft from origin to origin plus vector, with an arrowhead at the
 * tip, and reports their screen bounds. paintWrapper and wrapperBounds share one visibility test:
 * a non-zero vector whose own segment, parameters 0 to 1 of the clipped line, overlaps the space's
 * frame. drawVector then skips when computeBounds misses the clip rectangle, strokes the shaft,
 * adds the head chosen by arrow type and, on selection, two offset lines. The line field is
 * scratch state rewritten by drawVector and drawOffsetLine.
 */
package rus.sketchpad.view.renderers;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.ObjectViewState;
import rus.sketchpad.view.VectorArrowType;
import rus.sketchpad.view.styles.VectorStyle;

public class VectorRenderer extends BaseRenderer {

  public static final double SQRT_2 = Math.sqrt(2);

  protected final Line2D line = new Line2D.Double(0, 0, 0, 0);

  public void paintWrapper(
    ISheet sheet, ICanvasObject object, Graphics2D g2, ObjectViewState viewState, CanvasView view) {
    IVectorObject vec = (IVectorObject) object;
    VectorStyle style = (VectorStyle) object.getStyle();
    Vector2D v = vec.getVector();
    Vector2D o = vec.getOrigin();
    if (v.x != 0 || v.y != 0) {
      ISpace space = object.getOwner().getSpace();
      Interval in = GeometryHelper.clipLineToFrame(space.getFrame(), o, v);
      if (in != null) {
        // Restricting to [0, 1] keeps only the part between origin and tip; a frame crossing only
        // on the extended line draws nothing.
        Interval iv = in.intersect(0, 1);
        if (iv != null) {
          drawVector(g2, vec, style, space, viewState);
        }
      }
    }
  }

  private void drawVector(Graphics2D g2, IVectorObject vec, VectorStyle style, ISpace space, ObjectViewState viewState) {
    Point2D a = space.toScreen(vec.getOrigin());
    Point2D b = space.toScreen(vec.getOrigin().translate(vec.getVector()));
    // (dx, dy) points from the tip back toward the origin; the head corners lie h back along it
    // and w to each side. For a=(0,0), b=(10,0), w=3, h=6: dx=-10, l=10, corners (4,-3) and (4,3).
    double dx = a.getX() - b.getX();
    double dy = a.getY() - b.getY();
    double l = Math.sqrt(dx * dx + dy * dy);
    double w = style.getArrowWidth();
    double h = style.getArrowLength();
    GeneralPath arrow;
    line.setLine(a, b);

    Rectangle2D bounds = computeBounds(vec, space);
    if (!bounds.intersects(viewState.getClipRect())) {
      return;
    }

    applyStyle(viewState, style, g2);
    g2.draw(line);

    // Any other arrow type leaves the shaft without a head.
    VectorArrowType arrowType = style.getArrowType();
    // The head always takes the resolved colour, even on selection, where applyStyle gave the
    // shaft the raw style colour.
    g2.setColor(viewState.resolveColor(style.getColor()));
    if (arrowType == VectorArrowType.PLAIN) {
      arrow = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
      arrow.moveTo((float) b.getX(), (float) b.getY());
      arrow.lineTo(
        (float) (b.getX() - (dy * w - dx * h) / l),
        (float) (b.getY() + (dx * w + dy * h) / l));
      arrow.lineTo(
        (float) (b.getX() + (dy * w + dx * h) / l),
        (float) (b.getY() - (dx * w - dy * h) / l));
      arrow.closePath();
      g2.fill(arrow);
    }
    else if (arrowType == VectorArrowType.THIN) {
      arrow = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
      arrow.moveTo(
        (float) (b.getX() - (dy * w - dx * h) / l),
        (float) (b.getY() + (dx * w + dy * h) / l));
      arrow.lineTo(
        (float) b.getX(),
        (float) b.getY());
      arrow.lineTo(
        (float) (b.getX() + (dy * w + dx * h) / l),
        (float) (b.getY() - (dx * w - dy * h) / l));
      g2.draw(arrow);
    }
    else if (arrowType == VectorArrowType.ROUNDED) {
      arrow = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
      arrow.moveTo(
        (float) (b.getX() - (dy * w - dx * h) / l),
        (float) (b.getY() + (dx * w + dy * h) / l));
      arrow.lineTo(
        (float) b.getX(),
        (float) b.getY());
      arrow.lineTo(
        (float) (b.getX() + (dy * w + dx * h) / l),
        (float) (b.getY() - (dx * w - dy * h) / l));
      // The curve returns to the first corner through a control point two thirds of h back along
      // the shaft, (6, 0) in the example above, so the filled head has a back bowed toward the
      // tip.
      arrow.quadTo(
        (float) (b.getX() + dx * h * 2 / 3 / l),
        (float) (b.getY() + dy * h * 2 / 3 / l),
        (float) (b.getX() - (dy * w - dx * h) / l),
        (float) (b.getY() + (dx * w + dy * h) / l)
      );
      arrow.closePath();
      g2.fill(arrow);
    }
    if (viewState.isSelected() && !viewState.isTracing()) {
      // Offsets of length 2 perpendicular to the shaft, computed as in ArcRenderer's segment
      // outline.
      double dw = 2 * dy / l;
      double dh = -2 * dx / l;
      applySelectionStyle(viewState, style, g2);
      drawOffsetLine(g2, a, b, dw, dh);
      drawOffsetLine(g2, a, b, -dw, -dh);
    }
  }

  private void drawOffsetLine(Graphics2D g2, Point2D a, Point2D b, double dw, double dh) {
    line.setLine(
      a.getX() + dw, a.getY() + dh,
      b.getX() + dw, b.getY() + dh);
    g2.draw(line);
  }

  @Override
  public Rectangle2D wrapperBounds(
    ICanvasObject object, ISheet sheet, CanvasView view) {
    IVectorObject vec = (IVectorObject) object;
    Vector2D v = vec.getVector();
    // A zero vector gives the empty rectangle, matching paintWrapper, which draws nothing for it.
    if (v.x == 0 && v.y == 0) {
      return RenderUtils.EMPTY_RECT;
    }
    ISpace space = object.getOwner().getSpace();
    Interval in = GeometryHelper.clipLineToFrame(space.getFrame(), vec.getOrigin(), v);
    if (in != null) {
      Interval iv = in.intersect(0, 1);
      if (iv != null) {
        return computeBounds(vec, space);
      }
    }
    return RenderUtils.EMPTY_RECT;
  }

  /**
   * The margin d is the larger of 8 and arrow width plus length, enough to cover the head corners
   * and selection lines: width 3 and length 6 give 9, width 2 and length 4 give the floor 8.
   */
  private static Rectangle2D computeBounds(IVectorObject vec, ISpace space) {
    VectorStyle style = (VectorStyle) vec.getStyle();
    double d = Math.max(8.0F,
      style.getArrowWidth() + style.getArrowLength());
    Point2D a = space.toScreen(vec.getOrigin());
    Point2D b = space.toScreen(vec.getOrigin().translate(vec.getVector()));
    Rectangle2D.Double bounds = new Rectangle2D.Double();
    bounds.setFrameFromDiagonal(a.getX(), a.getY(), b.getX(), b.getY());
    GeometryHelper.expand(bounds, d);
    return bounds;
  }
}
