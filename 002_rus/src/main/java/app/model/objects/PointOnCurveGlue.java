/*
 * Places a text component around a point at a polar offset: the angle is a fraction of a full turn
 * and the distance is in the point's coordinates. The point is the glue's only parent, at index 0,
 * and the point field mirrors it. validate writes the computed location into the owning
 * TextComponentObject's origin. move converts a drag of that origin into a new angle and distance.
 */
package app.model.objects;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.TextComponentObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

public class PointOnCurveGlue extends ParentedGlue implements IMovableGlue {

	private IPointObject point;
	/**
	 * With the default distance of 0, the component sits on the point whatever the angle.
	 */
	private double angle = 0.5;
	private double distance = 0;


	public PointOnCurveGlue(IPointObject point) {
		super("component-glue:point-on-curve");
		addParent(point);
		this.point = point;
	}


	public PointOnCurveGlue(StorageReader sr) throws StorageException {
		super(sr, "component-glue:point-on-curve");

		point = (IPointObject) sr.getChild("point").getObject();
		addParent(point);

		// The field initializers have already run, so a missing key keeps the defaults of 0.5 and
		// 0.
		this.angle = sr.getChild("angle").getDoubleOr(angle);
		this.distance = sr.getChild("distance").getDoubleOr(distance);
	}


	public IPointObject getPoint() {
		return point;
	}

	public void setPoint(IPointObject point) {
		// This goes through setParent so that the point field and the owner's notification stay in
		// step with the parent list.
		setParent(0, point);
	}


	@Override
	public Class getParentType(int index) {
		if (index != 0)
			throw new IllegalArgumentException("Index can be 0 but got " + index);
		return IPointObject.class;
	}


	@Override
	public void validate() {
		((TextComponentObject) getOwner()).setOrigin(getLocation());
	}


	/**
	 * x uses the sine and y uses the cosine, so the angle is measured from the +y axis. Example:
	 * the point is (0,0), the angle is 0.25 and the distance is 10; sin(π/2)=1 and cos(π/2)=0,
	 * which gives (10,0). An angle of 0 gives (0,10).
	 */
	private Vector2D getLocation() {

		Vector2D point = this.point.getVector();

		double x = point.x + distance * Math.sin(angle * 2 * Math.PI);
		double y = point.y + distance * Math.cos(angle * 2 * Math.PI);

		return new Vector2D(x, y);
	}


	@Override
	public boolean isParentsValid() {
		return point.isValid();
	}


	@Override
	public boolean isDepends(ICanvasObject obj) {
		return obj == point || point.doesDependOn(obj);
	}


	@Override
	public Vector2D transferMovement(int type, Vector2D delta) {
		return Vector2D.ZERO;
	}


	@Override
	public Vector2D move(Vector2D delta) {

		TextComponentObject owner = (TextComponentObject) getOwner();

		Vector2D point = this.point.getVector();
		Vector2D location = owner.getOrigin();
		Vector2D newLocation = location.translate(delta);

		// The new angle comes from the polar angle of the vector from the point to the dragged
		// location, divided by 2π to make it a fraction of a turn.
		Vector2D pointToNewLocation = newLocation.diff(point);

		double newAngle = pointToNewLocation.phi() / (Math.PI * 2);
		setAngle(newAngle);

		double newDistance = newLocation.distance(point);
		setDistance(newDistance);

		// The displacement is recomputed from the stored angle and distance, so it reports where
		// the component actually lands rather than echoing delta.
		return getLocation().diff(location);
	}


	@Override
	public void setParent(int index, ICanvasObject newParent) throws SubstituteException {
		// The old parent is captured before the replacement so that the owner can be told which
		// object was swapped.
		ICanvasObject oldParent = (ICanvasObject) getMutableParents().get(index);
		super.replaceParentAt(index, newParent);
		point = (IPointObject) getMutableParents().get(0);

		((TextComponentObject) getOwner()).parentReplaced(oldParent, newParent);
	}


	@Override
	public boolean substitute(ICanvasObject from, ICanvasObject to) throws SubstituteException {

		if (!replaceParent(from, to))
			return false;

		// The field is refreshed from parent index 0 only after replaceParent succeeds. When from
		// is not a parent, false is returned and nothing changes.
		point = (IPointObject) getMutableParents().get(0);
		((TextComponentObject) getOwner()).parentReplaced(from, to);

		return true;
	}


	public double getAngle() {
		return angle;
	}


	public void setAngle(double angle) {
		this.angle = angle;
		invalidateOwner();
	}


	public double getDistance() {
		return distance;
	}


	public void setDistance(double distance) {
		this.distance = distance;
		invalidateOwner();
	}


	public void save(StorageWriter f) throws StorageException {
		super.save(f);
		f.createChild("point").put(point);
		f.createChild("angle").putDouble(angle);
		f.createChild("distance").putDouble(distance);
	}
}
