/*
 * Evaluates the line point + t·tangent as a GENERAL vector function with no range limit; t = 0
 * gives the point and t = 1 gives point + tangent, so for point (0,0) and tangent (2,1), t = 3
 * gives (6,3).
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

final class ParallelTranslationFunction implements VectorFunction {
  final Vector2D point;
  final Vector2D tangent;
  final ParallelLineNode owner;

  ParallelTranslationFunction(ParallelLineNode parallelLineNode, Vector2D point, Vector2D tangent) {
    owner = parallelLineNode;
    this.point = point;
    this.tangent = tangent;
  }

  public IVectorFunction.Type getType() {
    return IVectorFunction.Type.GENERAL;
  }

  public Vector2D eval(double param) {
    return point.translate(tangent.x * param, tangent.y * param);
  }
}
