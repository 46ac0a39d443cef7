/*
 * A storable canvas object built from a point style and view, or read from storage, that reports
 * "point-template" as its type id. setup only delegates to the superclass.
 */
package glue;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.StorableCanvasObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.PointStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/points/point-template.xml")
public class PointTemplate extends StorableCanvasObject {

    /**
     * The value getTypeID returns for every instance.
     */
    public static final String TYPE_ID = "point-template";

    public PointTemplate(PointStyle style, ViewItem view) {
        super(style, view);
    }

    public PointTemplate(StorageReader sr) throws StorageException {
        super(sr);
    }

    @Override
    public void setup(ICanvasObject other) {
        super.setup(other);
    }

    public String getTypeID() {
        return TYPE_ID;
    }
}
