/*
 * Holds a vector as an origin point plus a displacement. Both getters call validate first, so a
 * read returns the value after any pending recomputation. Setters store the value, mark the object
 * invalid when it is unusable and then invalidate it. stickLabel attaches a VectorLabelGlue bound
 * to this vector. Storage writes and reads the "vector" and "origin" children.
 */
package vector;

import geom.AbstractGeomObject;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.VectorStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/vectors/VectorObject.xml")
public class VectorObject extends AbstractGeomObject implements IVectorObject {
    private Vector2D vector;
    /**
     * The origin starts at zero, while the vector stays null until it is set or loaded.
     */
    private Vector2D origin = Vector2D.ZERO;

    public VectorObject(VectorFactory factory, String id, VectorStyle style, ViewItem viewItem) {
        super(factory, VectorFactory.VECTOR_TYPE_ID, VectorFactory.NAME,id, "", style, viewItem);
    }

    public VectorObject(VectorFactory factory, StorageReader in) throws StorageException {
        super(factory, VectorFactory.VECTOR_TYPE_ID,VectorFactory.NAME,in);
        vector = (Vector2D) in.getChild("vector").getObject();
        origin = (Vector2D) in.getChild("origin").getObject();
    }

    public void stickLabel(ILabelObject label, Vector2D hint,double distance) {
        if(hint==null) {
            // Without a hint, the label goes at the midpoint (0.5), on the side given by true.
            label.setGlue(new VectorLabelGlue(this,.5,distance,true));
            return;
        }
        label.setGlue(new VectorLabelGlue(this,hint,distance,true));
    }

    public Vector2D getVector() {
        validate();
        return vector;
    }

    public void setVector(Vector2D vector) {
        this.vector = vector;
        // A null vector, or one whose labs() is 0, marks the object invalid, but the value is
        // still stored.
        if(vector==null || vector.labs()==0) markInvalid();
        // Runs even after markInvalid, so dependants are told of the change.
        invalidate();
    }

    public Vector2D getOrigin() {
        validate();
        return origin;
    }

    public void setOrigin(Vector2D origin) {
        this.origin = origin;
        // A null origin is stored but marks the object invalid.
        if(origin==null) markInvalid();
        invalidate();
    }

    public void save(StorageWriter out) throws StorageException {
        super.save(out);
        out.createChild("vector").put(vector);
        out.createChild("origin").put(origin);
    }
}
