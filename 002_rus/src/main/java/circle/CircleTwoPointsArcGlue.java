/*
 * Makes an arc follow a circle and two points. On validate the arc copies the circle's centre and
 * radius. Its start and end angles are the directions from that centre to the first and second
 * point. The parents sit in the base list in the order circle, first point, second point, and the
 * typed fields mirror that list. The constructors, substitute and setParent keep the two in step,
 * getParentType uses the same order, and storage uses "circle", "first-point" and "second-point".
 */
package circle;

import sheet.ParentedGlue;
import rus.sketchpad.model.IAnalytics;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

public class CircleTwoPointsArcGlue extends ParentedGlue {
    ICircleObject circle;
    IPointObject firstPoint;
    IPointObject secondPoint;

    public CircleTwoPointsArcGlue(ICircleObject circle, IPointObject firstPoint, IPointObject secondPoint) {
        super("arc-glue:circle-two-points");
        this.circle = circle;
        this.firstPoint = firstPoint;
        this.secondPoint = secondPoint;
        this.addParent(circle);
        this.addParent(this.firstPoint);
        this.addParent(this.secondPoint);
    }

    public CircleTwoPointsArcGlue(StorageReader reader) throws StorageException {
        super(reader, "arc-glue:circle-two-points");
        this.circle = (ICircleObject) reader.getChild("circle").getObject();
        this.firstPoint = (IPointObject) reader.getChild("first-point").getObject();
        this.secondPoint = (IPointObject) reader.getChild("second-point").getObject();
        this.addParent(this.circle);
        this.addParent(this.firstPoint);
        this.addParent(this.secondPoint);
    }

    public void validate() {
        ArcObject owner = (ArcObject) this.getOwner();
        Vector2D first = this.firstPoint.getVector();
        Vector2D second = this.secondPoint.getVector();
        Vector2D center = this.circle.getCenter();
        owner.setCenter(center);
        // The centre reaches the arc before this check, so a null centre is set while radius and
        // angles keep their old values.
        if (center == null) {
            return;
        }
        owner.setRadius(this.circle.getRadius());
        // The points need not lie on the circle; only their direction matters. With centre (0,0),
        // first (2,0) and second (0,5), the arc runs from angle 0 to π/2.
        double startAngle = first.diff(center).phi();
        double endAngle = second.diff(center).phi();
        owner.setAngleStart(startAngle);
        owner.setAngleEnd(endAngle);
    }

    @Override
    public IAnalytics analytics() {
        // Three arguments, one for each parent.
        return new PointsCircleAnalytics(this, 3);
    }

    public Class getParentType(int index) {
        if (index == 0) {
            return ICircleObject.class;
        } else if (index < 3) {
            return IPointObject.class;
        } else {
            throw new IllegalArgumentException("Index can be <3, but got " + index);
        }
    }

    public boolean isDepends(ICanvasObject object) {
        // True for a parent itself or for anything that any parent depends on.
        return this.circle == object || this.firstPoint == object || this.secondPoint == object || this.circle.doesDependOn(object) || this.firstPoint.doesDependOn(object) || this.secondPoint.doesDependOn(object);
    }

    public boolean isParentsValid() {
        return this.circle.isValid() && this.firstPoint.isValid() && this.secondPoint.isValid();
    }

    @Override
    public Vector2D transferMovement(int index, Vector2D movement) {
        // Movement passes through unchanged for every parent.
        return movement;
    }

    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws SubstituteException {
        // Returns false with nothing changed when oldParent is not a parent. Otherwise the fields
        // are reloaded from the list, and a wrong parent type becomes a SubstituteException.
        if (!this.replaceParent(oldParent, newParent)) {
            return false;
        } else {
            try {
                this.circle = (ICircleObject) this.getMutableParents().get(0);
                this.firstPoint = (IPointObject) this.getMutableParents().get(1);
                this.secondPoint = (IPointObject) this.getMutableParents().get(2);
                return true;
            } catch (ClassCastException e) {
                throw new SubstituteException(this.getOwner(), oldParent, newParent, e);
            }
        }
    }

    @Override
    public void setParent(int index, ICanvasObject parent) throws SubstituteException {
        // Read before the replacement so the arc can be told which parent it lost.
        ICanvasObject previous = (ICanvasObject) this.getMutableParents().get(index);
        super.replaceParentAt(index, parent);
        this.circle = (ICircleObject) this.getMutableParents().get(0);
        this.firstPoint = (IPointObject) this.getMutableParents().get(1);
        this.secondPoint = (IPointObject) this.getMutableParents().get(2);
        ((ArcObject) this.getOwner()).parentReplaced(previous, parent);
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        // Child names match those the reading constructor looks up.
        super.save(writer);
        writer.createChild("circle").put(this.circle);
        writer.createChild("first-point").put(this.firstPoint);
        writer.createChild("second-point").put(this.secondPoint);
    }
}
