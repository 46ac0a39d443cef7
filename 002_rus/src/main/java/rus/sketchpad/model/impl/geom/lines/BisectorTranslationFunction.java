/*
 * Maps a parameter t to the point point + t·tangent, a straight parametric line reported as a
 * GENERAL vector function; for point (1,2), tangent (3,0) and t = 2, eval returns (7,2).
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

final class BisectorTranslationFunction implements VectorFunction {
  final Vector2D point;
  final Vector2D tangent;
  final PerpendicularGlueAnalytics owner;

  BisectorTranslationFunction(PerpendicularGlueAnalytics perpendicularGlueAnalytics, Vector2D point, Vector2D tangent) {
    owner = perpendicularGlueAnalytics;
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
