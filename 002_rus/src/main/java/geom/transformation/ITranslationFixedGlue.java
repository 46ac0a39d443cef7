/*
 * Marks a movable glue type and binds it to a resource bundle key through its annotation.
 */
package geom.transformation;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.IMovableGlue;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/transformations/ITranslateGlue.xml")
public interface ITranslationFixedGlue extends IMovableGlue {
}
