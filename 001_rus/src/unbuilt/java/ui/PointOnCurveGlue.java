/*
 * Places a component at a polar offset from a point object. `angle` is a fraction of a full turn
 * and `distance` is the radius, both measured from the point's current vector. validate writes
 * that location into the owning BaseComponent's origin. move works the other way and turns a
 * dragged origin into a new angle and distance. The point is parent 0. The `point` field is reread
 * from the parents list whenever setParent or substitute replaces it. The point, angle and
 * distance are saved under keys of the same names.
 */
package ui;

import glue.AbstractGlue;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.BaseComponent;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageWriter;

public class PointOnCurveGlue extends AbstractGlue implements IMovableGlue {

	private IPointObject point;
	/**
	 * These initial values are also the fallbacks when a stored node lacks angle or distance. With
	 * distance 0, the component sits exactly on the point.
	 */
	private double angle = 0.5;
	private double distance = 0;
	
	public PointOnCurveGlue(IPointObject point) {
		super("component-glue:point-on-curve");
		addParent(point);
		this.point = point;
	}
	
	public PointOnCurveGlue(StorageNode item) throws StorageException {
		super(item, "component-glue:point-on-curve");
		this.point = (IPointObject) (item.getChild("point").getObject());
		addParent(point);
		// The current field values serve as fallbacks, so a missing key keeps 0.5 for angle and 0
		// for distance.
		this.angle = item.getChild("angle").getDouble(angle);
		this.distance = item.getChild("distance").getDouble(distance);
	}

	public IPointObject getPoint() {
		return point;
	}

	public void setPoint(IPointObject curve) {
		// Goes through setParent so the field and the parents list stay in step.
		setParent(0, curve);
	}

	public Class getParentType(int i) {
		if (i == 0) {
			return IPointObject.class;
		}
		throw new IllegalArgumentException("Index can be 0 but got " + i);
	}

	public void validate() {
		BaseComponent component = (BaseComponent) getOwner();
		component.setOrigin(getLocation());
	}
	
	private Vector2D getLocation() {
		Vector2D coord = point.getVector();
		// angle is stored as a fraction of a full turn
		double norm_angle = 2 * Math.PI * angle;
		// Sine drives x and cosine drives y. Example: angle 0.25 gives norm_angle π/2, so the
		// result is (coord.x + distance, coord.y); angle 0 puts the component distance units along
		// +y.
		return new Vector2D(coord.x + distance * Math.sin(norm_angle), coord.y + distance * Math.cos(norm_angle));
	}

	public boolean isParentsValid() {
		return point.isValid();
	}

	public boolean isDepends(ICanvasObject object) {
		return object == point || point.doesDependOn(object);
	}

	public Vector2D transferMovement(int index, Vector2D vector) {
		return Vector2D.ZERO;
	}

	public Vector2D move(Vector2D vector) {
		BaseComponent component = (BaseComponent) getOwner();
		Vector2D center = point.getVector();
		Vector2D location = component.getOrigin();
		Vector2D main = location.translate(vector);
		// Dividing phi by 2π turns the polar angle into the turn fraction that getLocation
		// multiplies back. Each setter fires its own change event.
		setAngle(main.diff(center).phi() / 2 / Math.PI);
		setDistance(main.distance(center));
		// Returns the movement actually applied, measured from the origin before the move.
		return getLocation().diff(location);
	}

	public void setParent(int i, ICanvasObject newParent) throws SubstituteException {
		ICanvasObject oldParent = (ICanvasObject) getParents().get(i); 
		super.replaceParent(i, newParent);
		// The point is reread from slot 0 so it matches what replaceParent stored.
		point = (IPointObject) getParents().get(0);
		BaseComponent component = (BaseComponent) getOwner();
		component.parentReplaced(oldParent, newParent);
	}

	public boolean substitute(ICanvasObject oldParent,
			ICanvasObject newParent) throws SubstituteException {
		// When substituteParent declines, the point and the owner are left untouched.
		if (!substituteParent(oldParent, newParent)) {
			return false;
		}
		point = (IPointObject) getParents().get(0);
		BaseComponent component = (BaseComponent) getOwner();
		component.parentReplaced(oldParent, newParent);
		return true;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
		fireChanged();
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double newDistance) {
		this.distance = newDistance;
		fireChanged();
	}

	public void save(StorageWriter file) throws StorageException {
		super.save(file);
		file.addChild("point").put(point);
		file.addChild("angle").putDouble(angle);
		file.addChild("distance").putDouble(distance);
	}

}
