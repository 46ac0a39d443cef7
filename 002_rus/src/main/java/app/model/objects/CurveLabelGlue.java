/*
 * Places a label at a point on a parametric curve, pushed off the curve along the unit normal by a
 * scaled distance, on the side chosen by a flag. The curve is the glue's only parent, at index 0,
 * and the curve field mirrors it. attach, detach, substitute and setParent keep the owning label's
 * SMART and PRESENTATION dependencies pointed at the current curve's tracker. validate computes
 * the location and either sets the label origin or marks the label invalid. move turns a drag back
 * into a curve parameter.
 */
package app.model.objects;

import app.label.AbstractLabel;
import app.label.LabelObject;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

@BundleKey(key = "/rus/sketchpad/model/impl/common/CurveLabelGlue.xml")
public class CurveLabelGlue extends AbstractLabel {

	protected IParametricCurveObject curve;
	protected double parameter;
	protected boolean side;
	/**
	 * This value is passed through the owner's space scaleToLogical on each use, so it is
	 * converted to logical units per axis rather than stored in them.
	 */
	protected double distance;


	public CurveLabelGlue(IParametricCurveObject curve, double parameter, double distance, boolean side) {
		super("curve-label-glue");
		this.curve = curve;
		this.parameter = parameter;
		this.side = side;
		this.distance = distance;
		// The curve becomes parent index 0 here. The owner's dependency links cannot be added yet,
		// because there is no owner until attach.
		addParent(curve);
	}

	public CurveLabelGlue(StorageReader sr) throws StorageException {
		super(sr, "curve-label-glue");
		curve = (IParametricCurveObject) sr.getChild("curve").getObject();
		parameter = sr.getChild("parameter").getDouble();
		distance = sr.getChild("distance").getDouble();
		side = sr.getChild("side").getBoolean();
		addParent(curve);
	}	

	
	public void attach(LabelObject obj) {

		super.attach(obj);

		DependencyTracker ownerTracker = obj.getDependencyTracker();
		DependencyTracker curveTracker = curve.getDependencyTracker();

		// Both dependency kinds are added after super.attach, and detach removes the same two
		// pairs, so the two methods must stay symmetric.
		ownerTracker.addDependency(DependencyType.SMART, curveTracker);
		ownerTracker.addDependency(DependencyType.PRESENTATION, curveTracker);
	}


	public void detach() {
		DependencyTracker ownerTracker = ((LabelObject) getOwner()).getDependencyTracker();
		DependencyTracker curveTracker = curve.getDependencyTracker();

		// The dependencies are removed before super.detach, which is the reverse of the order used
		// in attach.
		ownerTracker.removeDependency(DependencyType.SMART, curveTracker);
		ownerTracker.removeDependency(DependencyType.PRESENTATION, curveTracker);

		super.detach();
	}


	public Vector2D move(Vector2D deltaScreen) {

		Vector2D point = getLocation();
		Vector2D newPoint = point.translate(deltaScreen);

		// The moved screen point is mapped back to a curve parameter. If setParameter rejects it,
		// the label stays where it was and the method returns a zero difference. Example: the
		// location is (10,0), the delta is (2,1) and the point (12,1) maps to a valid parameter;
		// the result is the actual shift from the new parameter's location, which can differ from
		// (2,1).
		setParameter(curve.toParametric(newPoint));

		invalidateOwner();

		return getLocation().diff(point);
	}


	public double getParameter() {
		return parameter;
	}


	public void setParameter(double parameter) {
		// An invalid parameter is ignored silently, and the owner is not invalidated.
		if (!curve.isParameterValid(parameter))
			return;

		this.parameter = parameter;
		invalidateOwner();
	}

	public boolean isSide() {
		return side;
	}

	public void setSide(boolean side) {
		this.side = side;
		invalidateOwner();
	}


	public double getDistance() {
		return distance;
	}


	public void setDistance(double distance) {
		this.distance = distance;
		invalidateOwner();
	}


	public Class getParentType(int index) {
		// The glue has exactly one parent, the curve, so any index other than 0 is rejected.
		if(index == 0)
			return IParametricCurveObject.class;
		else
			throw new IllegalArgumentException("Index should be 0, but got " + index);
	}


	public void validate() {

		super.validate();

		LabelObject label = (LabelObject) getOwner();
		Vector2D point = getLocation();

		// A curve that has no coordinate for the parameter leaves the origin unchanged and marks
		// the label invalid.
		if (point == null) {
			label.markInvalid();
			return;
		}

		label.setOrigin(point);
	}


	/**
	 * The location depends on the owner's owner's space, so this works only while the glue is
	 * attached. Example: the curve point is (5,5), the unit normal is (0,1) and the scaled offset
	 * is (3,3); side true gives (5,8), and side false gives (5,2).
	 */
	protected Vector2D getLocation() {

		Vector2D point = curve.toCoordinate(parameter);

		if (point == null)
			return null;

		// Единичный перпендикуляр к касательной
		Vector2D tangent = curve.tangent(parameter).perpend().norm();

		Size2D offset = ((LabelObject) getOwner()).getOwner().getSpace().scaleToLogical(distance, distance);

		if (side)
			return new Vector2D(point.x + tangent.x * offset.width, point.y + tangent.y * offset.height);
		else
			return new Vector2D(point.x - tangent.x * offset.width, point.y - tangent.y * offset.height);


	}


	public boolean isDepends(ICanvasObject obj) {
		// Both direct and indirect dependence on obj count.
		return (curve == obj || curve.doesDependOn(obj));
	}


	public boolean isParentsValid() {
		return curve.isValid();
	}


	public Vector2D transferMovement(int type, Vector2D delta) {
		// A zero vector means no movement is passed on from this glue.
		return Vector2D.ZERO;
	}


	public boolean substitute(ICanvasObject from, ICanvasObject to) throws SubstituteException {

		if(!replaceParent(from, to))
			return false;

		// The curve field is updated only after replaceParent succeeds. When from is not a parent,
		// nothing changes and false is returned.
		curve = (IParametricCurveObject) to;

		((LabelObject) getOwner()).parentReplaced(from, to);

		DependencyTracker ownerTracker = ((LabelObject) getOwner()).getDependencyTracker();
		DependencyTracker newTracker = to.getDependencyTracker();

		// The owner's dependencies move from the old curve's tracker to the new one, so no link to
		// the replaced curve is left.
		ownerTracker.removeDependency(DependencyType.SMART, from.getDependencyTracker());
		ownerTracker.removeDependency(DependencyType.PRESENTATION, from.getDependencyTracker());
		ownerTracker.addDependency(DependencyType.SMART, newTracker);
		ownerTracker.addDependency(DependencyType.PRESENTATION, newTracker);

		return true;
	}


	public void setParent(int index, ICanvasObject parent) throws SubstituteException {

		// The old parent is read before the replacement, because it is needed afterwards to remove
		// the old tracker links.
		ICanvasObject oldParent = (ICanvasObject) getMutableParents().get(index);
		super.replaceParentAt(index, parent);

		// The curve is re-read from index 0 so that the field matches the parent list whatever
		// index was passed.
		this.curve = (IParametricCurveObject) getMutableParents().get(0);

		// When the same instance is set again, the dependencies are left as they are. The owner is
		// still told about the replacement.
		if (oldParent != parent) {
			DependencyTracker ownerTracker = ((LabelObject) getOwner()).getDependencyTracker();
			DependencyTracker newTracker = parent.getDependencyTracker();

			ownerTracker.removeDependency(DependencyType.SMART, oldParent.getDependencyTracker());
			ownerTracker.removeDependency(DependencyType.PRESENTATION, oldParent.getDependencyTracker());
			ownerTracker.addDependency(DependencyType.SMART, newTracker);
			ownerTracker.addDependency(DependencyType.PRESENTATION, newTracker);
		}

		((LabelObject) getOwner()).parentReplaced(oldParent, parent);
	}


	public ILabelable getParent() {
		return curve;
	}

	public void save(StorageWriter f) throws StorageException {
		super.save(f);
		f.createChild("curve").put(curve);
		f.createChild("parameter").putDouble(parameter);
		f.createChild("distance").putDouble(distance);
		f.createChild("side").putBoolean(side);
	}
}
