/*
 * A PointPairGlue tagged with the two-points line type id, so LineType2.load rebuilds it from that
 * id; both constructors only forward to the base class, and BundleKey names an XML resource.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/lines/TwoPointsLineGlue.xml")
public class TwoPointsLineGlue extends PointPairGlue {

	public TwoPointsLineGlue(IPointObject firstPoint, IPointObject secondPoint) {
		super(firstPoint, secondPoint, LineType2.TWO_POINTS_GLUE_TYPE_ID);
	}

	public TwoPointsLineGlue(StorageReader reader) throws StorageException {
		super(reader, LineType2.TWO_POINTS_GLUE_TYPE_ID);
	}
}
