/*
 * Builds the line through a point parallel to another line as a parametric function. Argument 1
 * overrides the point and argument 0 overrides the reference line; when they are unset, the glue's
 * current point and line are used.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;
import sheet.AnalyticsBase;

final class ParallelLineNode extends AnalyticsBase {
  final ParallelLineGlue parallelGlue;

  ParallelLineNode(ParallelLineGlue parallelGlue, int numArgs) {
    super(numArgs);
    this.parallelGlue = parallelGlue;
  }

  /**
   * @return a function giving the points of the line through the origin along the tangent
   */
  public Object eval() {
    Vector2D origin;
    if (isArgumentSet(1)) {
      origin = (Vector2D)get(1);
    } else {
      origin = parallelGlue.point.getVector();
    }
    Vector2D tangent;
    if (isArgumentSet(0)) {
      VectorFunction function = (VectorFunction) get(0);
      // The direction is f(1) − f(0); for a line function p + t·d this is exactly d.
      tangent = function.eval(1).diff(function.eval(0));
    } else {
      tangent = parallelGlue.line.tangent();
    }
    return new ParallelTranslationFunction(this, origin, tangent);
  }

}
