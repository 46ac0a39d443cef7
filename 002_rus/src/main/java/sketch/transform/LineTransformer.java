/*
 * Transforms a line by mapping the points at parameters 0 and 1 and rebuilding the destination
 * from their images.
 */
package sketch.transform;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.LineObject;

public class LineTransformer implements ObjectTransformer {

  public void transformLine(ILineObject t0, AffineTransform matrix, LineObject t2) {
    Vector2D p1 = t0.toCoordinate(0.0), p2 = t0.toCoordinate(1.0);
    double[] map = new double[4];
    map[0] = p1.x; map[1] = p1.y;
    map[2] = p2.x; map[3] = p2.y;
    matrix.transform(map, 0, map, 0, 2);
    p1 = new Vector2D(map[0], map[1]); p2 = new Vector2D(map[2], map[3]);
    t2.setOrigin(p1);
    // The tangent is the difference of the mapped points, so it picks up scaling: points (0,0) and
    // (1,0) scaled by 2 become (0,0) and (2,0), giving tangent (2,0).
    t2.setTangent(new Vector2D(p2.x - p1.x, p2.y - p1.y));
  }

  public Class getOperableType() {
    return ILineObject.class;
  }

  public void transform(IGeomObject src, AffineTransform transf, IGeomObject dest) {
    transformLine((ILineObject)src, transf, (LineObject)dest);
  }
}
