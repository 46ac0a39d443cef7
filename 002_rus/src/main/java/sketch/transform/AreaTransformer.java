/*
 * Replaces the destination's area with the source area mapped through the matrix;
 * createTransformedArea builds a new Area, so the source's shape is left unchanged, and the
 * destination must be an AreaObject.
 */
package sketch.transform;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.impl.geom.cag.AreaObject;

public class AreaTransformer implements ObjectTransformer {

  public void transformArea(IAreaObject t0, AffineTransform matrix, AreaObject t2) {
    t2.setArea(t0.area().createTransformedArea(matrix));
  }

  public Class getOperableType() {
    return IAreaObject.class;
  }

  public void transform(IGeomObject src, AffineTransform transf, IGeomObject dest) {
    transformArea((IAreaObject)src, transf, (AreaObject)dest);
  }
}
