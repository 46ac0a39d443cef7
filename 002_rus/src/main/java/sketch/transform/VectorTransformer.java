/*
 * Transforms a free vector by mapping its tail and tip and storing their difference, so
 * translation cancels: a vector (1,2) under a pure shift of (5,0) stays (1,2). Only the
 * destination's vector is set, not its origin.
 */
package sketch.transform;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.Vector2D;
import vector.VectorObject;

public class VectorTransformer implements ObjectTransformer {

  public void transformVector(IVectorObject t0, AffineTransform matrix, VectorObject t2) {
    double[] map = new double[4];
    Vector2D origin = t0.getOrigin(), p1 = origin.translate(t0.getVector());
    map[0] = origin.x; map[1] = origin.y;
    map[2] = p1.x; map[3] = p1.y;
    matrix.transform(map, 0, map, 0, 2);
    t2.setVector(new Vector2D(map[2] - map[0], map[3] - map[1]));
  }

  public Class getOperableType() {
    return IVectorObject.class;
  }

  public void transform(IGeomObject src, AffineTransform transf, IGeomObject dest) {
    transformVector((IVectorObject)src, transf, (VectorObject)dest);
  }
}
