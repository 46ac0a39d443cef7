/*
 * Maps a point's position through an affine transform and writes it via setVector; the destination
 * must implement GlueHost, otherwise the cast in transform throws ClassCastException.
 */
package sketch.transform;

import glue.GlueHost;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

public class PointTransformer implements ObjectTransformer {

  public void transformPoint(IPointObject t0, AffineTransform matrix, GlueHost result) {
    Vector2D v = t0.getVector();
    double[] map = new double[] { v.x, v.y };
    matrix.transform(map, 0, map, 0, 1);
    result.setVector(new Vector2D(map[0], map[1]));
  }

  public Class getOperableType() {
    return IPointObject.class;
  }

  public void transform(IGeomObject src, AffineTransform transf, IGeomObject dest) {
    transformPoint((IPointObject)src, transf, (GlueHost)dest);
  }
}
