/*
 * A PointPairGlue under the fixed name "segment-glue:two-points", used both for newly built glues
 * and for glues read from storage. Its resources are found through the BundleKey path.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/lines/TwoPointsLineSegmentGlue.xml")
public class TwoPointsLineSegmentGlue extends PointPairGlue {
    public TwoPointsLineSegmentGlue(IPointObject firstPoint, IPointObject secondPoint) {
        super(firstPoint, secondPoint, "segment-glue:two-points");
    }

    public TwoPointsLineSegmentGlue(StorageReader reader) throws StorageException {
        super(reader, "segment-glue:two-points");
    }
}
