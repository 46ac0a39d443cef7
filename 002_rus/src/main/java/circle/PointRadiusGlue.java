/*
 * Makes a circle centred on a point, with its radius equal to a segment's length. The parent list
 * holds the point, then the segment. The typed fields, getParentType and the stored children
 * "center-point" and "otrezok" keep that same pairing. The two-argument analytics evaluates the
 * same rule with optional overrides for either parent.
 */
package circle;

import sheet.ParentedGlue;
import rus.sketchpad.model.IAnalytics;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

public class PointRadiusGlue extends ParentedGlue {
    IPointObject point;
    ILineObject segment;

    public PointRadiusGlue(IPointObject point, ILineObject segment) {
        super("circle-glue:point-radius");
        this.point = point;
        this.segment = segment;
        this.addParent(this.point);
        this.addParent(this.segment);
    }

    public PointRadiusGlue(StorageReader reader) throws StorageException {
        super(reader, "circle-glue:point-radius");
        this.point = (IPointObject) reader.getChild("center-point").getObject();
        this.segment = (ILineObject) reader.getChild("otrezok").getObject();
        this.addParent(this.point);
        this.addParent(this.segment);
    }

    public Class getParentType(int index) {
        if (index == 0) {
            return IPointObject.class;
        } else if (index == 1) {
            return ILineObject.class;
        } else {
            throw new IllegalArgumentException("Index should be < 2 but got " + index);
        }
    }

    public void validate() {
        CircleObject owner = (CircleObject) this.getOwner();
        Vector2D center = this.point.getVector();
        // The length is the distance between the segment's coordinates at parameters 0 and 1; from
        // (1,1) to (4,5) it is 5.
        double radius = this.segment.toCoordinate(0.0D).diff(this.segment.toCoordinate(1.0D)).abs();
        // A zero-length segment marks the circle invalid and leaves its centre and radius
        // unchanged.
        if (radius == 0.0D) {
            owner.markInvalid();
        } else {
            owner.setCenter(center);
            owner.setRadius(radius);
        }
    }

    public boolean isDepends(ICanvasObject object) {
        return this.point == object || this.segment == object || this.point.doesDependOn(object) || this.segment.doesDependOn(object);
    }

    public boolean isParentsValid() {
        return this.point.isValid() && this.segment.isValid();
    }

    @Override
    public Vector2D transferMovement(int index, Vector2D movement) {
        // Only movement of the centre point, index 0, is passed on; movement of the segment gives
        // zero.
        return index == 0 ? movement : Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws SubstituteException {
        // Returns false with nothing changed when oldParent is not a parent. Otherwise the fields
        // are reloaded and the circle is told of the swap.
        if (!this.replaceParent(oldParent, newParent)) {
            return false;
        } else {
            this.point = (IPointObject) this.getMutableParents().get(0);
            this.segment = (ILineObject) this.getMutableParents().get(1);
            ((CircleObject) this.getOwner()).parentReplaced(oldParent, newParent);
            return true;
        }
    }

    @Override
    public void setParent(int index, ICanvasObject parent) throws SubstituteException {
        // Read before replacing so the circle learns which parent it lost.
        ICanvasObject previous = (ICanvasObject) this.getMutableParents().get(index);
        super.replaceParentAt(index, parent);
        this.point = (IPointObject) this.getMutableParents().get(0);
        this.segment = (ILineObject) this.getMutableParents().get(1);
        ((CircleObject) this.getOwner()).parentReplaced(previous, parent);
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("center-point").put(this.point);
        writer.createChild("otrezok").put(this.segment);
    }

    @Override
    public IAnalytics analytics() {
        return new PointRadiusAnalytics(this, 2);
    }
}
