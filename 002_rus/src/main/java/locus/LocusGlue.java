/*
 * Builds a locus curve from a driver point and a pen point. validate samples a LocusFunction of
 * the two over the range minT to maxT and stores the rasterized curve on the owning LocusObject.
 * Parent 0 is the driver and parent 1 the pen, and the cached fields are refreshed whenever a
 * parent is replaced.
 */
package locus;

import rus.sketchpad.helpers.rasterizing.CurveRasterizer;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import glue.CurveGlue;

public class LocusGlue extends AbstractLocusGlue implements IMovableGlue {
	private IPointObject driver;
	private IPointObject pen;

	/**
	 * The parameter range defaults to -1..1. These values are kept when storage lacks "min-t" or
	 * "max-t".
	 */
	private double minT = -1;
	private double maxT = 1;

	public LocusGlue(IPointObject driver, IPointObject pen) {
		super(LocusFactory.LOCUS_GLUE_TYPE_ID);
		addParent(driver);
		addParent(pen);
		this.driver = driver;
		this.pen = pen;
	}

	public LocusGlue(StorageReader sr) throws StorageException {
		super(sr, LocusFactory.LOCUS_GLUE_TYPE_ID);
		driver = (IPointObject) sr.getChild("driver").getObject();
		pen = (IPointObject) sr.getChild("pen").getObject();
		minT = sr.getChild("min-t").getDoubleOr(minT);
		maxT = sr.getChild("max-t").getDoubleOr(maxT);
		// Parents are added after the fields are read, so index 0 is the driver and index 1 the
		// pen, matching the order save writes.
		addParent(driver);
		addParent(pen);
	}

	public IPointObject getDriver() {
		return driver;
	}

	public void setDriver(IPointObject driver) {
		// Goes through setParent so the parents list, both cached fields and the owner's
		// parentReplaced stay in step.
		setParent(0, driver);
	}

	public IPointObject getPen() {
		return pen;
	}

	@Override
	public Class getParentType(int index) {
		if (index < 2) {
			return IPointObject.class;
		} else {
			throw new IllegalArgumentException("Index can be just 0,1 but got " + index);
		}
	}

	public double getMinT() {
		return minT;
	}

	public void setMinT(double minT) {
		// Each bound change invalidates the owner, so the next validate samples the new range.
		this.minT = minT;
		invalidateOwner();
	}

	public double getMaxT() {
		return maxT;
	}

	public void setMaxT(double maxT) {
		this.maxT = maxT;
		invalidateOwner();
	}

	@Override
	public void validate() {
		// The superclass runs first. The rasterizer then gets minT and maxT, with its four other
		// bounds at plus or minus Double.MAX_VALUE, so only the parameter range limits sampling.
		super.validate();
		CurveGlue driverGlue = (CurveGlue) driver.getGlue();
		((LocusObject) getOwner()).setCurve(

		CurveRasterizer.rasterize(new LocusFunction(driver, pen), minT, maxT, -Double.MAX_VALUE,
				Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, getResolution(), getStartPoints(),
				1e-05, 10000, true, getMaxDerivation())

		);
	}

	@Override
	public boolean isParentsValid() {
		return driver.isValid() && pen.isValid();
	}

	@Override
	public boolean isDepends(ICanvasObject object) {
		return driver == object || driver.doesDependOn(object) || pen == object || pen.doesDependOn(object);
	}

	@Override
	public Vector2D transferMovement(int index, Vector2D movement) {
		return Vector2D.ZERO; // indirect changes
	}

	@Override
	public Vector2D move(Vector2D dxy) {
		return Vector2D.ZERO; // indirect changes
	}

	@Override
	public boolean substitute(ICanvasObject originalParent, ICanvasObject substitutedParent) throws SubstituteException {
		if (replaceParent(originalParent, substitutedParent)) {
			// Only the replaced slot's field is refreshed; any replaced parent other than the
			// driver is treated as the pen.
			if (driver == originalParent) {
				driver = (IPointObject) getMutableParents().get(0);
			} else {
				pen = (IPointObject) getMutableParents().get(1);
			}
			((LocusObject) getOwner()).parentReplaced(originalParent, substitutedParent);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setParent(int index, ICanvasObject parent) throws SubstituteException {
		// The old parent is read before the list changes so the owner can be told which object was
		// swapped out.
		ICanvasObject oldParent = (ICanvasObject) getMutableParents().get(index);
		super.replaceParentAt(index, parent);
		driver = (IPointObject) getMutableParents().get(0);
		pen = (IPointObject) getMutableParents().get(1);
		((LocusObject) getOwner()).parentReplaced(oldParent, parent);
	}

	@Override
	public void save(StorageWriter sw) throws StorageException {
		super.save(sw);
		sw.createChild("driver").put(driver);
		sw.createChild("pen").put(pen);
		sw.createChild("min-t").putDouble(minT);
		sw.createChild("max-t").putDouble(maxT);
	}

}
