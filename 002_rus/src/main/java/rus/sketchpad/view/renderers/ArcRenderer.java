/*
 * Paints arc and circle objects and reports their screen bounds. paintWrapper scales the radius to
 * screen; below a pixel limit (20000 when a parent point lies on the arc, else 40000) the figure
 * is drawn as a real ellipse or Arc2D through drawShape. Beyond that limit the curve is replaced
 * by straight lines worked out in model space and clipped to the space's frame. All drawing goes
 * through drawShape or drawLineSegment, which skip shapes outside the view state's clip rectangle
 * and add a 2-pixel selection outline on each side when selected and not tracing.
 */
package rus.sketchpad.view.renderers;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ISmartable;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.ObjectViewState;
import rus.sketchpad.view.styles.LineStyle;

public class ArcRenderer extends BaseRenderer {

  /**
   * Draws the already framed shape, then for the selection outline reuses the same shape object,
   * reframing it around centre a with half-sizes r+2 and r-2; for r.width 10 the outline frames
   * are 24 and 16 pixels wide. setFrame changes the caller's shape, so its frame is not the
   * original one afterwards.
   */
  protected void drawShape(
    Point2D a, Size2D r, RectangularShape shape,
    Graphics2D g2, ObjectViewState viewState, LineStyle style) {
    // The bounds test is cheaper than stroking; a shape wholly outside the clip rectangle draws
    // nothing, selection outline included.
    if (!shape.getBounds2D().intersects(viewState.getClipRect())) {
      return;
    }
    applyStyle(viewState, style, g2);
    g2.draw(shape);
    if (viewState.isSelected() && !viewState.isTracing()) {
      applySelectionStyle(viewState, style, g2);
      double ddx = r.width + 2;
      double ddy = r.height + 2;
      shape.setFrame(a.getX() - ddx, a.getY() - ddy, 2 * ddx, 2 * ddy);
      g2.draw(shape);
      double dx = r.width - 2;
      double dy = r.height - 2;
      shape.setFrame(a.getX() - dx, a.getY() - dy, 2 * dx, 2 * dy);
      g2.draw(shape);
    }
  }

  /**
   * Draws a line segment having
   * the screen coordinates
   */
  private void drawLineSegment(
    Graphics2D g2, Point2D a, Point2D b, LineStyle style, ObjectViewState viewState) {
    Line2D tmpLine = new Line2D.Double(a, b);
    if (tmpLine.intersects(viewState.getClipRect())) {
      applyStyle(viewState, style, g2);
      g2.draw(tmpLine);
      if (viewState.isSelected() && !viewState.isTracing()) {
        double dx = a.getX() - b.getX();
        double dy = a.getY() - b.getY();
        double l = Math.sqrt(dx * dx + dy * dy);
        // (dw, dh) is the segment direction turned a quarter and scaled to length 2: for a=(0,0),
        // b=(10,0) we get dx=-10, dy=0, l=10, so (dw, dh)=(0, 2) and the selection lines run at
        // y=2 and y=-2.
        double dw = 2 * dy / l;
        double dh = -2 * dx / l;
        applySelectionStyle(viewState, style, g2);
        tmpLine.setLine(
          a.getX() + dw, a.getY() + dh,
          b.getX() + dw, b.getY() + dh);
        g2.draw(tmpLine);
        tmpLine.setLine(
          a.getX() - dw, a.getY() - dh,
          b.getX() - dw, b.getY() - dh);
        g2.draw(tmpLine);
      }
    }
  }

  protected void drawCircle(
    ICircleObject circle, ISpace space, Graphics2D g2, ObjectViewState viewState, LineStyle style) {
    // The centre goes through toScreen and the radius through scaleToScreen with the same value on
    // both axes, so an unequal screen scale yields an ellipse.
    Point2D a = space.toScreen(circle.getCenter());
    Size2D r = space.scaleToScreen(circle.getRadius(), circle.getRadius());
    Ellipse2D.Double shape = new Ellipse2D.Double(a.getX() - r.width, a.getY() - r.height, 2 * r.width, 2 * r.height);
    drawShape(a, r, shape, g2, viewState, style);
  }

  protected void drawArc(
    ISheet sheet, CanvasView view, IArcObject circle, ISpace space, Graphics2D g2, ObjectViewState viewState, LineStyle style) {
    Point2D a = space.toScreen(circle.getCenter());
    Size2D r = space.scaleToScreen(circle.getRadius(), circle.getRadius());
    // The frame is set first because Arc2D.setAngles measures its two points relative to the
    // frame's centre; the zero start and extent are placeholders until then.
    Arc2D shape = new Arc2D.Double(a.getX() - r.width, a.getY() - r.height, 2 * r.width, 2 * r.height, 0, 0, Arc2D.OPEN);
    double from = circle.getRangeLower();
    double till = circle.getRangeUpper();

    // A smart arc replaces its stored range with the interval getSmartRange returns for this sheet
    // and view.
    if (circle instanceof ISmartable) {
      ISmartable smarty = (ISmartable) circle;
      if (smarty.isSmart()) {
        Interval range = smarty.getSmartRange(sheet, view);
        from = range.getLower();
        till = range.getUpper();
      }
    }

    Vector2D adjustedFrom = circle.toCoordinate(from);
    Vector2D adjustedTill = circle.toCoordinate(till);
    // Range parameters become model points, then screen points; setAngles sweeps counterclockwise
    // from the first point to the second, so the order of from and till decides which part of the
    // circle is drawn.
    shape.setAngles(space.toScreen(adjustedFrom), space.toScreen(adjustedTill));
    drawShape(a, r, shape, g2, viewState, style);
  }

  /**
   * Returns the element at index 0 of GeometryHelper.circleRectIntersections, or null when that
   * list is empty; which intersection comes first is up to the helper.
   */
  protected Vector2D firstIntersection(Vector2D a, double r, Rectangle2D frame) {
    List res = GeometryHelper.circleRectIntersections(a, r, frame);
    if (res.isEmpty()) {
      return null;
    }
    return (Vector2D) res.get(0);
  }

  /**
   * Gathers the vectors of those parents that are point objects lying on the arc by arc.contains;
   * other parents are skipped. The list holds Vector2D values and its size picks the branch in
   * drawCircleThroughParents.
   */
  protected List collectPointsOnArc(IArcObject arc) {
    List parents = arc.getParents();
    List touchPoints = new ArrayList(3);
    Iterator i = parents.iterator();
    while (i.hasNext()) {
      Object o = i.next();
      if (o instanceof IPointObject) {
        IPointObject pnt = (IPointObject) o;
        if (arc.contains(pnt.getVector())) {
          touchPoints.add(pnt.getVector());
        }
      }
    }
    return touchPoints;
  }

  protected boolean hasPointsOnArc(IArcObject arc) {
    return !collectPointsOnArc(arc).isEmpty();
  }

  /**
   * The interval from clipLineToFrame is used as parameters t on a + t·d, so st and fin are where
   * the line enters and leaves the frame in model coordinates; a null interval draws nothing.
   */
  protected void drawClippedLine(
    Vector2D a, Vector2D d, ISpace space,
    Graphics2D g2, ObjectViewState viewState, LineStyle style) {
    Interval in = GeometryHelper.clipLineToFrame(space.getFrame(), a, d);
    if (in == null) {
      return;
    }
    Vector2D st = new Vector2D(
      a.getX() + in.getLower() * d.getX(),
      a.getY() + in.getLower() * d.getY());
    Vector2D fin = new Vector2D(
      a.getX() + in.getUpper() * d.getX(),
      a.getY() + in.getUpper() * d.getY());
    drawLineSegment(g2, space.toScreen(st), space.toScreen(fin), style, viewState);
  }

  /**
   * Stands in one straight line for a circle too large to draw. With exactly three points on it,
   * the line runs parallel to the first two; with none or one it is the tangent at the first frame
   * intersection, the single point being ignored. Two or more than three points throw
   * IllegalStateException.
   */
  protected void drawCircleThroughParents(
    IArcObject circle, ISpace space, Graphics2D g2, ObjectViewState viewState, LineStyle style) {
    List parents = collectPointsOnArc(circle);
    Rectangle2D frame = space.getFrame();
    Vector2D a, d;
    if (3 == parents.size()) {
      Vector2D pnts[] = (Vector2D[]) parents.toArray(new Vector2D[0]);
      d = pnts[1].diff(pnts[0]);
      Vector2D n = new Vector2D(-d.getY(), d.getX()).norm();
      // L ends as the cross product of d and p2-p0 divided by the length of d, the signed distance
      // of p2 from the line p0p1. For p0=(0,0), p1=(4,0), p2=(2,2): d=(4,0), L=8/4=2, and with
      // n=(0,1) the base point a is (0,1), half way towards p2.
      double L = (pnts[0].x - pnts[2].x) * d.y + d.x * (pnts[2].y - pnts[0].y);
      double m = Math.sqrt(d.x * d.x + d.y * d.y);
      L /= m;
      a = new Vector2D(pnts[0].x + n.x * L / 2, pnts[0].y + n.y * L / 2);
    }
    else if (1 < parents.size()) {
      throw new IllegalStateException("Attempted to render the unknown type of circle! parents: " + parents.size());
    }
    else {
      // The frame is in model coordinates here too, matching the model-space centre and radius.
      a = firstIntersection(circle.getCenter(), circle.getRadius(), frame);
      if (null == a) {
        return;
      }
      d = circle.getCenter().diff(a);
      // Turning centre minus a by a quarter gives the tangent direction at a.
      d = new Vector2D(-d.getY(), d.getX());
    }
    drawClippedLine(a, d, space, g2, viewState, style);
  }

  /**
   * Draws the chord between the two ends of the smart range, each end read as a fraction of a full
   * turn: [0, 0.5] gives t1=0 and t2=π, points centre plus and minus (R, 0), so the chord is a
   * diameter.
   */
  protected void drawSmartCircle(
    ISheet sheet, CanvasView view, ICircleObject circle, ISpace space, Graphics2D g2, ObjectViewState viewState, LineStyle style) {
    Vector2D center = circle.getCenter();
    double R = circle.getRadius();
    Interval range = circle.getSmartRange(sheet, view);
    double t1 = range.getLower() * Math.PI * 2;
    double t2 = range.getUpper() * Math.PI * 2;
    Vector2D c = new Vector2D(center.getX() + R * Math.cos(t1), center.getY() + R * Math.sin(t1));
    Vector2D finish = new Vector2D(center.getX() + R * Math.cos(t2), center.getY() + R * Math.sin(t2));
    Vector2D direction = finish.diff(c);
    // The clip result only decides visibility; the chord itself is drawn unclipped from c to
    // finish.
    Interval in = GeometryHelper.clipLineToFrame(space.getFrame(), c, direction);
    if (in != null) {
      drawLineSegment(g2, space.toScreen(c), space.toScreen(finish), style, viewState);
    }
  }

  /**
   * Compares the phi() angles of both vectors taken from center. The result is false only when
   * both angles fall on the same side of π and t2 is below t1: t1=1, t2=0.5 gives false, while
   * t1=1, t2=4 gives true.
   */
  protected boolean isAngleBetween(Vector2D center, Vector2D from, Vector2D to) {
    double t1 = from.diff(center).phi();
    double t2 = to.diff(center).phi();
    if (t1 <= Math.PI) {
      return t2 <= Math.PI ? t2 >= t1
                           : true;
    }
    else {
      return t2 <= Math.PI ? true
                           : t2 >= t1;
    }
  }

  /**
   * Draws an arc as straight segments clipped to the frame
   */
  protected void drawArcClipped(
    ISheet sheet, CanvasView view, IArcObject circle, ISpace space, Graphics2D g2, ObjectViewState viewState,
    LineStyle style) {
    // The stored range is used here even for smart arcs, unlike drawArc.
    double from = circle.getRangeLower();
    double till = circle.getRangeUpper();
    Vector2D c = circle.toCoordinate(from);
    Vector2D fin = circle.toCoordinate(till);
    Vector2D cc = circle.getCenter();
    Rectangle2D frame = space.getFrame();
    // When isAngleBetween holds, the chord from c to fin is drawn; otherwise the two outer pieces
    // of the line through c and fin are drawn, each running from one endpoint away from the other
    // out to the frame edge.
    if (isAngleBetween(cc, c, fin)) {
      Interval in = GeometryHelper.clipLineToFrame(frame, c, fin.diff(c));
      if (in == null) {
        return;
      }
      drawLineSegment(g2, space.toScreen(c), space.toScreen(fin), style, viewState);
    }
    else {
      Vector2D d1 = fin.diff(c);
      Vector2D d2 = c.diff(fin);
      Interval in1 = GeometryHelper.clipLineToFrame(frame, fin, d1);
      Interval in2 = GeometryHelper.clipLineToFrame(frame, c, d2);
      if (null != in1) {
        // The upper interval bound is the parameter where this ray leaves the frame, so d1 becomes
        // that exit point.
        d1 = fin.add(d1.mul(in1.getUpper()));
        drawLineSegment(g2, space.toScreen(fin), space.toScreen(d1), style, viewState);
      }
      if (null != in2) {
        d2 = c.add(d2.mul(in2.getUpper()));
        drawLineSegment(g2, space.toScreen(c), space.toScreen(d2), style, viewState);
      }
    }
  }

  /**
   * Reached only past the pixel limit: circle objects become a chord through drawSmartCircle,
   * other arcs go through drawArcClipped.
   */
  protected void drawArcOrCircle(ISheet sheet, CanvasView view, IArcObject arc, ISpace space, Graphics2D g2, ObjectViewState viewState, LineStyle style) {
    if (arc instanceof ICircleObject) {
      drawSmartCircle(sheet, view, (ICircleObject) arc, space, g2, viewState, style);
    }
    else {
      drawArcClipped(sheet, view, arc, space, g2, viewState, style);
    }
  }

  public void paintWrapper(
    ISheet sheet, ICanvasObject object, Graphics2D g2, ObjectViewState viewState, CanvasView view) {
    IArcObject arg = (IArcObject) object;
    LineStyle style = (LineStyle) arg.getStyle();
    ISpace space = object.getOwner().getSpace();
    Size2D r = space.scaleToScreen(arg.getRadius(), arg.getRadius());

    // A parent point lying on the arc halves the pixel limit at which the curve switches to
    // straight-line drawing.
    boolean withParents = hasPointsOnArc(arg);
    double MAXWIDTH = withParents ? 20000 : 40000;

    // Stays true for arcs that are not circle objects; for circle objects it equals isSmart(), so
    // the ICircleObject casts below only run when arg really is one.
    boolean isSimpleCircle = true;

    if (arg instanceof ICircleObject) {
      ICircleObject cObj = (ICircleObject) arg;
      isSimpleCircle = cObj.isSmart();
    }


    // Example: with a parent point on the arc, a scaled radius of 25000 on either axis falls to
    // line drawing; without one it is still drawn as a shape.
    if (r.width < MAXWIDTH && r.height < MAXWIDTH) {
      if (!isSimpleCircle) {
        drawCircle((ICircleObject) arg, space, g2, viewState, style);
      }
      else {
        drawArc(sheet, view, arg, space, g2, viewState, style);
      }
    }
    else if (!isSimpleCircle) {
      drawCircleThroughParents(arg, space, g2, viewState, style);
    }
    else {
      drawArcOrCircle(sheet, view, arg, space, g2, viewState, style);
    }
  }

  /**
   * Returns null once the scaled radius reaches 20000 on either axis, whatever the parent points.
   * Otherwise the box reaches 8 pixels past the radius, 2 for the selection outline plus 6 more:
   * radius 10 at centre (100, 50) gives (82, 32, 36, 36).
   */
  @Override
  public Rectangle2D wrapperBounds(
    ICanvasObject object, ISheet sheet, CanvasView view) {
    IArcObject circle = (IArcObject) object;
    ISpace space = object.getOwner().getSpace();
    Point2D a = space.toScreen(circle.getCenter());
    Size2D r = space.scaleToScreen(circle.getRadius(), circle.getRadius());
    if (r.width >= 20000 || r.height >= 20000) {
      return null;
    }
    double x = r.width + 2 + 6;
    double y = r.height + 2 + 6;
    return new Rectangle2D.Double(
      a.getX() - x, a.getY() - y, 2 * x, 2 * y);
  }
}
