/*
 * Maps a circle or arc through an affine transform by transforming three sample points: the centre
 * and the points at parameters 0 and 1. It then rebuilds the destination from their images. The
 * generic transform entry point casts both objects and hands them to transformArc.
 */
package sketch.transform;

import java.awt.geom.AffineTransform;

import circle.ArcObject;
import circle.CircleObject;

import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.Vector2D;

public class ArcTransformer implements ObjectTransformer {

  public void transformArc(IArcObject t0, AffineTransform matrix, IArcObject t2) {
    Vector2D center = t0.getCenter();
    Vector2D start = t0.toCoordinate(0.0);
    Vector2D end = t0.toCoordinate(1.0);

    double[] map = new double[6];
    map[0] = center.x; map[1] = center.y;
    map[2] = start.x; map[3] = start.y;
    map[4] = end.x; map[5] = end.y;
    // All three points go through the matrix in one call, packed as x,y pairs into the array that
    // also receives the results.
    matrix.transform(map, 0, map, 0, 3);
    center = new Vector2D(map[0], map[1]);
    start = new Vector2D(map[2], map[3]);
    end = new Vector2D(map[4], map[5]);
    double radius = center.distance(start);
    if (t2 instanceof ArcObject) {
      ArcObject destArc = (ArcObject)t2;
      destArc.setCenter(center);
      destArc.setRadius(radius);
      double angleStart = GeometryHelper.normalizeAngle(start.diff(center).phi());
      double angleEnd = GeometryHelper.normalizeAngle(end.diff(center).phi());
      // a mirroring transform reverses the arc's direction
      if (matrix.getDeterminant() > 0) {
        destArc.setAngleStart(angleStart);
        destArc.setAngleEnd(angleEnd);
      } else {
        destArc.setAngleStart(angleEnd);
        destArc.setAngleEnd(angleStart);
      }
    } else {
      // Any destination that is not an ArcObject must be a CircleObject, otherwise the cast throws
      // ClassCastException; for a circle only centre and radius are written.
      CircleObject destCircle = (CircleObject)t2;
      destCircle.setCenter(center);
      destCircle.setRadius(radius);
    }
  }

  public Class getOperableType() {
    return IArcObject.class;
  }

  public void transform(IGeomObject src, AffineTransform transf, IGeomObject dest) {
    transformArc((IArcObject)src, transf, (IArcObject)dest);
  }
}
