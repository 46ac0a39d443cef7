/*
 * Computes the perpendicular bisector of two points as a parametric line function. Each endpoint
 * comes from an analytics argument when that argument is set, and otherwise from the glue's
 * current point.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.model.Vector2D;
import sheet.AnalyticsBase;

final class MidpointPerpendicularNode extends AnalyticsBase {
  final MiddlePointsTangentGlue glue;

  MidpointPerpendicularNode(MiddlePointsTangentGlue midPointTangentGlue, int n) {
    super(n);
    this.glue = midPointTangentGlue;
  }

  /**
   * @return a function giving the points of the perpendicular through the midpoint, limited to the line's range
   */
  public Object eval() {
    Vector2D firstPoint;
    if (isArgumentSet(0)) {
      firstPoint = (Vector2D) get(0);
    } else {
      firstPoint = glue.firstPoint.getVector();
    }
    Vector2D secondPoint;
    if (isArgumentSet(1)) {
      secondPoint = (Vector2D)get(1);
    } else {
      secondPoint = glue.secondPoint.getVector();
    }
    Vector2D midPoint = new Vector2D((firstPoint.x + secondPoint.x)/2, (firstPoint.y + secondPoint.y)/2);
    // The direction is (x2−x1, y2−y1) turned a quarter turn counterclockwise and keeps the
    // segment's length; for (0,0) and (2,0) the midpoint is (1,0) and the direction is (0,2).
    Vector2D perpendicular = new Vector2D(firstPoint.y - secondPoint.y, secondPoint.x - firstPoint.x);
    return new RangeLimitedLineFunction(this, midPoint, perpendicular);
  }

}
