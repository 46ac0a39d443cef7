package component;

import java.awt.geom.Area;

import geom.AbstractGeomObject;
import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.cag.AreaLabelGlue;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.ViewItem;

/**
 * Base of the area objects: the glue computes the area and sets it here.
 */
public abstract class ObjectComponent extends AbstractGeomObject implements IAreaObject {
    /**
     * Null until the glue has set an area once.
     */
    private Area area;

    protected ObjectComponent(ICanvasObjectFactory factory, String typeId, String name, String uid, String label,
                              ColorHolder style, ViewItem view) {
        super(factory, typeId, name, uid, label, style, view);
    }

    protected ObjectComponent(ICanvasObjectFactory factory, String typeId, String name, StorageReader reader)
            throws StorageException {
        super(factory, typeId, name, reader);
    }

    /**
     * Called by the glue while it validates.
     */
    public void setArea(Area area) {
        this.area = area;
        invalidate();
    }

    public Area area() {
        validate();
        return area;
    }

    /**
     * The label stays inside the area, near the location.
     */
    public void stickLabel(ILabelObject label, Vector2D location, double distance) {
        label.setGlue(new AreaLabelGlue(this, location));
    }
}
