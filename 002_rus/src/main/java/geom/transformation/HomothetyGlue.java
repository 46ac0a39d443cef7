/*
 * Marker interface that adds no members to IMovableGlue and carries a bundle key.
 */
package geom.transformation;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.IMovableGlue;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/transformations/IHomothetyGlue.xml")
public interface HomothetyGlue extends IMovableGlue {
}
