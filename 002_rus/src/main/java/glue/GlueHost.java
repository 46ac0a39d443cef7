package glue;

import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.ViewItem;
import geom.AbstractGeomObject;

/**
 * A point of the construction. Its glue places it: free, on a curve, at an intersection...
 */
public class GlueHost extends AbstractGeomObject implements IPointObject {
    public static final String TYPE_ID = "point";
    public static final String NAME = "Point";

    private Vector2D vector = Vector2D.ZERO;

    public GlueHost(ICanvasObjectFactory factory, String uid, String label, ColorHolder style, ViewItem view) {
        super(factory, TYPE_ID, NAME, uid, label, style, view);
    }

    /**
     * A missing position loads as the origin.
     */
    public GlueHost(ICanvasObjectFactory factory, StorageReader reader) throws StorageException {
        super(factory, TYPE_ID, NAME, reader);
        vector = (Vector2D) reader.getChild("vector").getObjectOr(Vector2D.ZERO);
    }

    public Vector2D getVector() {
        validate();
        return vector;
    }

    /**
     * Called by the glue while it places the point, and to move a free point.
     */
    public void setVector(Vector2D vector) {
        this.vector = vector;
        invalidate();
    }

    /**
     * The label keeps the given distance from the point, towards the location (or to the right
     * when there is none).
     */
    public void stickLabel(ILabelObject label, Vector2D location, double distance) {
        label.setGlue(new PointLabelGlue(this, location, distance));
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("vector").put(vector);
    }
}
