/*
 * Ties a stroke to the single parametric curve it decorates and carries the curve parameter where
 * the stroke sits. Either constructor stores the curve and registers it as parent index 0.
 * Attaching pushes the stored location into the owning StrokeObject, and later location changes
 * and parent replacements are forwarded to that owner as well. The glue never moves anything
 * itself: both movement methods report a zero shift.
 */
package rus.sketchpad.model.impl.decorative.stroke;

import sheet.ParentedGlue;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.storage.StorageReader;

public class StrokeGlue extends ParentedGlue implements IMovableGlue
{
	private IParametricCurveObject curve;
	private double originLocation;

	public StrokeGlue(IParametricCurveObject curve, double originLocation)
	{
		super("stroke-glue:line-segment");

		this.curve = curve;
		this.originLocation = originLocation;
		addParent(curve);
	}

	public StrokeGlue(StorageReader context) throws StorageException
	{
		super(context, "stroke-glue:line-segment");
		try
		{
			// Reads the curve from "decorated-curve", the child that save writes; if that read
			// throws StorageException, the "otrezok" child is tried instead, and a failure there
			// propagates to the caller.
			curve = (IParametricCurveObject) context.getChild("decorated-curve").getObject();
		}
		catch (StorageException e)
		{
			curve = (IParametricCurveObject) context.getChild("otrezok").getObject();
		}

		// A record without a location places the stroke at curve parameter 0.5.
		originLocation = context.getChild("located-at").getDoubleOr(0.5);
		addParent(curve);
	}

	@Override
	public void save(StorageWriter context) throws StorageException
	{
		super.save(context);
		context.createChild("decorated-curve").put(curve);
		context.createChild("located-at").putDouble(originLocation);
	}

	public Class getParentType(int parentIndex)
	{
		if (0 != parentIndex)
			throw new IndexOutOfBoundsException("Strokes have only a single parent.");

		return IParametricCurveObject.class;
	}

	public void validate() {}

	public boolean isDepends(ICanvasObject object)
	{
		// True for the curve itself or for anything the curve depends on, so dependency checks
		// reach through the decorated curve.
		return curve == object || curve.doesDependOn(object);
	}

	public boolean isParentsValid()
	{
		return curve.isValid();
	}

	public Vector2D move(Vector2D diff)
	{
		return Vector2D.ZERO;
	}

	@Override
	public Vector2D transferMovement(int parentIndex, Vector2D diff)
	{
		return Vector2D.ZERO;
	}

	public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) throws SubstituteException
	{
		if (!replaceParent(oldObject, newObject))
			return false;

		// The field is re-read from parent slot 0 so it matches the replaced parent, and then the
		// owner is told; the owner cast requires the glue to be attached to a StrokeObject.
		curve = (IParametricCurveObject) getMutableParents().get(0);
		((StrokeObject) getOwner()).parentReplaced(oldObject, newObject);

		return true;
	}

	@Override
	public void setParent(int parentIndex, ICanvasObject parent) throws SubstituteException
	{
		// Captured before the replacement so the owner can receive both the old and the new
		// parent.
		ICanvasObject oldParent = (ICanvasObject) getMutableParents().get(parentIndex);
		super.replaceParentAt(parentIndex, parent);
		curve = (IParametricCurveObject) getMutableParents().get(0);
		((StrokeObject) getOwner()).parentReplaced(oldParent, parent);
	}

	public double getOriginLocation()
	{
		return originLocation;
	}

	public void setOriginLocation(double originLocation)
	{
		// Kept in both places: the glue's copy is what save writes and what attach pushes to a new
		// owner, while the owner's copy is what it draws from.
		this.originLocation = originLocation;
		((StrokeObject) getOwner()).setOriginLocation(originLocation);
	}

	public void attach(StrokeObject strokeObject)
	{
		super.attach(strokeObject);
		strokeObject.setOriginLocation(originLocation);
	}

	@Override
	public void detach()
	{
		super.detach();
	}

	@Override
	public void attach(ICanvasObject object)
	{
		// Every attach overload routes to the StrokeObject version, so each attach path copies the
		// location to the owner.
		attach((StrokeObject) object);
	}

	@Override
	public void setParent(int parentIndex, Object parent) throws SubstituteException
	{
		setParent(parentIndex, (ICanvasObject) parent);
	}

	@Override
	public void attach(Object owner)
	{
		attach((StrokeObject) owner);
	}
}
