package geom.transformation;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.IMovableGlue;

/**
 * Common marker interface of the rotation glues.
 */
@BundleKey(key = "/rus/sketchpad/model/impl/geom/transformations/IRotateGlue.xml")
public interface RotationGlue extends IMovableGlue {
}
