/*
 * Pins a label to a curve. The label sits at the curve point for `parameter`, pushed off along the
 * curve's normal by `distance`, on the side chosen by `side`. The curve is parent 0. attach links
 * the label's dependency tracker to the curve's with SMART and PRESENTATION dependencies, and
 * detach removes both links. substitute and setParent move the links when the curve is replaced.
 * validate recomputes the location and either sets the label's origin to it or marks the label
 * invalid. move turns a drag into a new parameter through the curve's toParametric.
 */
package ui;

import labels.Label;
import labels.LabelGlue;
import rus.sketchpad.gui.DialogLayout;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IntDimension;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.Dependency;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageWriter;

@DialogLayout(layout = "/rus/sketchpad/model/impl/common/CurveLabelGlue.xml")
public class CurveLabelGlue extends LabelGlue {
	protected IParametricCurveObject curve;
    protected double parameter;
    /**
     * True offsets along the computed normal; false offsets along its opposite.
     */
    protected boolean side;
    /**
     * Not used directly: getLocation first scales it through the owning space's scaleToLogical.
     */
    protected double distance;
	
    public CurveLabelGlue(IParametricCurveObject curve, double initialParameter, double distance, boolean initialSide) {
    	super(ObjectLoader.CURVE_LABEL_GLUE_TYPE_ID);
    	this.curve = curve;
    	this.parameter = initialParameter;
    	this.side = initialSide;
    	this.distance = distance;
    	// Registers the curve as the only parent, at index 0, the index getParentType accepts.
    	addParent(curve);
    }
    
    public CurveLabelGlue(StorageNode item) throws StorageException {
    	super(item, ObjectLoader.CURVE_LABEL_GLUE_TYPE_ID);
    	// The stored object must be an IParametricCurveObject or the cast fails. parameter,
    	// distance and side are read with no fallback.
    	this.curve = (IParametricCurveObject) (item.getChild("curve").getObject());
    	this.parameter = item.getChild("parameter").getDouble();
    	this.distance = item.getChild("distance").getDouble();
    	this.side = item.getChild("side").getBoolean();
    	addParent(curve);
	}
    
    public void attach(Label component) {
    	super.attach(component);
    	Dependency dep1 = component.getDependencyTracker();
    	Dependency dep2 = curve.getDependencyTracker();
    	// The label's tracker depends on the curve's in two categories; detach removes exactly
    	// these two.
    	dep1.addDependency(DependencyType.SMART, dep2);
    	dep1.addDependency(DependencyType.PRESENTATION, dep2);
    }
    
    public void detach() {
    	// The owner must be a Label, the same object that attach received.
    	Dependency dep1 = ((Label) getOwner()).getDependencyTracker();
    	Dependency dep2 = curve.getDependencyTracker();
    	dep1.removeDependency(DependencyType.SMART, dep2);
    	dep1.removeDependency(DependencyType.PRESENTATION, dep2);
    	super.detach();
    }

    public Vector2D move(Vector2D direction) {
    	Vector2D currentLocation = getLocation();
		Vector2D newLocation = currentLocation.translate(direction);
		// setParameter ignores a parameter the curve reports as invalid. The location then stays
		// put, and the returned difference is the zero vector rather than direction.
		setParameter(curve.toParametric(newLocation));
		fireChanged();
		return getLocation().diff(currentLocation);
	}
    
    public double getParameter() {
    	return parameter;
    }
    
    public void setParameter(double parameter) {
    	// An invalid value is dropped silently, with no change event.
    	if (curve.isParameterValid(parameter)) {
    		this.parameter = parameter;
    		fireChanged();
    	}
    }
    
    public boolean isSide() {
    	return side;
    }
    
    public void setSide(boolean side) {
    	this.side = side;
    	fireChanged();
    }

    public double getDistance() {
    	return distance;
    }
    
    public void setDistance(double distance) {
    	this.distance = distance;
    	fireChanged();
    }
    
	public Class getParentType(int i) {
		if (i != 0) {
			throw new IllegalArgumentException("Index should be 0, but got " + i);
		}
		return IParametricCurveObject.class;
	}

	public void validate() {
		super.validate();
		Label component = (Label) getOwner();
		Vector2D location = getLocation();
		// A null location happens when the curve has no coordinate at the current parameter.
		if (location == null) {
			component.markInvalid();
		} else {
			component.setOrigin(location);
		}
	}

	protected Vector2D getLocation() {
		Vector2D center = curve.toCoordinate(parameter);
		if (center == null) {
			return null;
		}
		// offset along the curve normal, on the side chosen by the flag
		Vector2D NN = curve.tangent(parameter).perpend().norm();
		// The chain goes label, then its owner, then that owner's space, so the glue must be
		// attached to a label that is placed in a space. Example: center (10,10), NN (0,1), d of 5
		// by 5 gives (10,15) when side is true and (10,5) when it is false.
		IntDimension d = ((Label) getOwner()).getOwner()
				.getSpace().scaleToLogical(distance, distance);
		if (side) {
			return new Vector2D(center.x + NN.x * d.width, center.y + NN.y * d.height);
		}
		return new Vector2D(center.x - NN.x * d.width, center.y - NN.y * d.height);
	}
	
	public boolean isDepends(ICanvasObject object) {
		// True for the curve itself or for anything the curve depends on.
		return curve == object || curve.doesDependOn(object);
	}

	public boolean isParentsValid() {
		return curve.isValid();
	}

	public Vector2D transferMovement(int index, Vector2D vector) {
		// Movement is never passed on to the curve.
		return Vector2D.ZERO;
	}

	/**
	 * The label's SMART and PRESENTATION dependencies are moved from the old parent's tracker to
	 * the new one, after the owner has been told about the replacement.
	 */
	public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws SubstituteException {
		// When substituteParent declines, nothing here changes and false is returned.
		if (!substituteParent(oldParent, newParent)) {
			return false;
		}
		curve = (IParametricCurveObject) newParent;
		((Label) getOwner()).parentReplaced(oldParent, newParent);
		Dependency owner = ((Label) getOwner()).getDependencyTracker();
		Dependency dep1 = newParent.getDependencyTracker();
		Dependency dep0 = oldParent.getDependencyTracker();
		// If oldParent and newParent are the same object, the links are removed and then added
		// back, so they stay in place.
		owner.removeDependency(DependencyType.SMART, dep0);
		owner.removeDependency(DependencyType.PRESENTATION, dep0);
		owner.addDependency(DependencyType.SMART, dep1);
		owner.addDependency(DependencyType.PRESENTATION, dep1);
		return true;
	}

	public void setParent(int i, ICanvasObject newParent) throws SubstituteException {
		ICanvasObject oldParent = (ICanvasObject) getParents().get(i); 
		super.replaceParent(i, newParent);
		// The curve is reread from slot 0 of the parents list so it matches what replaceParent
		// stored.
		curve = (IParametricCurveObject) getParents().get(0);
		// The tracker links are moved only when the parent actually changes, so setting the same
		// curve again leaves it untouched.
		if (oldParent != newParent) {
			Dependency owner = ((Label) getOwner()).getDependencyTracker();
			Dependency dep = newParent.getDependencyTracker();
			Dependency oldDep = oldParent.getDependencyTracker();
			owner.removeDependency(DependencyType.SMART, oldDep);
			owner.removeDependency(DependencyType.PRESENTATION, oldDep);
			owner.addDependency(DependencyType.SMART, dep);
			owner.addDependency(DependencyType.PRESENTATION, dep);
		}
		((Label) getOwner()).parentReplaced(oldParent, newParent);
	}

	public ILabelable getParent() {
		return curve;
	}

	public void save(StorageWriter file) throws StorageException {
		super.save(file);
		// The curve is written as an object reference, which the constructor reads back with
		// getObject.
		file.addChild("curve").put(curve);
		file.addChild("parameter").putDouble(parameter);
		file.addChild("distance").putDouble(distance);
		file.addChild("side").putBoolean(side);
	}

}
