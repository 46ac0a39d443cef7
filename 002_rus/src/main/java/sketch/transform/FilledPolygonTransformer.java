/*
 * Maps a filled polygon's vertex list and its area through an affine transform into a
 * PolygonObject, so the stored points and the area stay consistent with each other.
 */
package sketch.transform;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import app.polygon.PolygonObject;

import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.Vector2D;

public class FilledPolygonTransformer implements ObjectTransformer {

  public void transformPolygon(IFilledPolygonObject t0, AffineTransform matrix, PolygonObject t2) {
    List<Vector2D> list = t0.getPoints();
    List<Vector2D> targetList = new ArrayList<Vector2D>();
    // One two-element buffer is reused for every vertex; each result is copied into a fresh
    // Vector2D before the next point overwrites it.
    double[] map = new double[] { 0, 0 };
    for (Vector2D point : list) {
      map[0] = point.x;
      map[1] = point.y;
      matrix.transform(map, 0, map, 0, 1);
      targetList.add(new Vector2D(map[0], map[1]));
    }
    t2.setPoints(targetList);
    t2.setArea(t0.area().createTransformedArea(matrix));
  }

  public Class getOperableType() {
    return IFilledPolygonObject.class;
  }

  public void transform(IGeomObject src, AffineTransform transf, IGeomObject dest) {
    transformPolygon((IFilledPolygonObject)src, transf, (PolygonObject)dest);
  }
}
