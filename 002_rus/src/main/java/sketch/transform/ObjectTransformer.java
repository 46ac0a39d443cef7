package sketch.transform;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.IGeomObject;

public interface ObjectTransformer {
  // writes src, transformed by transf, into dest
  void transform(IGeomObject src, AffineTransform transf, IGeomObject dest);
  /**
   * Class of source object accepted; transform casts src to it.
   */
  Class getOperableType();
}
