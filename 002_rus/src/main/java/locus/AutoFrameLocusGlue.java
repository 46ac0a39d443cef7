/*
 * Holds the rectangular frame of a locus glue and decides which rectangle the curve is computed
 * in. The four bounds and the auto-adjust flag are read in the constructor and written back in
 * save. The setters change them, mark the glue dirty and notify dependents with the curve hint.
 * When auto-adjust is on, resizes of the space and changes of its transformation also mark the
 * glue dirty. The next computation then picks up the new space frame through getActualBorders.
 */
package locus;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

/**
 * Locus glue with a rectangular frame. When auto-adjust is on and a space is attached,
 * getActualBorders uses the space frame and ignores the stored bounds.
 */
public abstract class AutoFrameLocusGlue extends AbstractLocusGlue
{
	/**
	 * The default frame is the unit square from (0,0) to (1,1). These values stay when storage has
	 * no bound under either key spelling.
	 */
	protected double minX = 0;
	protected double maxX = 1;
	protected double minY = 0;
	protected double maxY = 1;

	private boolean autoAdjustFrame = true;

	public AutoFrameLocusGlue(StorageReader reader, String type) throws StorageException
	{
		super(reader, type);
		// Each bound is first looked up under a camelCase key. When that child has no value, the
		// hyphenated key that save writes is used instead. The current field value is the fallback
		// in both cases.
		if(reader.getChild("maxX").hasValue())
			maxX = reader.getChild("maxX").getDoubleOr(maxX);
		else
			maxX = reader.getChild("max-x").getDoubleOr(maxX);

		if(reader.getChild("minX").hasValue())
			minX = reader.getChild("minX").getDoubleOr(minX);
		else
			minX = reader.getChild("min-x").getDoubleOr(minX);

		if(reader.getChild("maxY").hasValue())
			maxY = reader.getChild("maxY").getDoubleOr(maxY);
		else
			maxY = reader.getChild("max-y").getDoubleOr(maxY);

		if(reader.getChild("minY").hasValue())
			minY = reader.getChild("minY").getDoubleOr(minY);
		else
			minY = reader.getChild("min-y").getDoubleOr(minY);

		autoAdjustFrame = reader.getChild("auto-adjust-frame").getBooleanOr(autoAdjustFrame);
	}

	public AutoFrameLocusGlue(String type)
	{
		super(type);
	}

	public boolean isAutoAdjustFrame()
	{
		return autoAdjustFrame;
	}

	public void setAutoAdjustFrame(boolean autoAdjustFrame)
	{
		this.autoAdjustFrame = autoAdjustFrame;
		// Marking dirty and then sending HINT_CURVE lets dependents such as FilledLocusAreaGlue,
		// which invalidate on that hint, rebuild from the changed flag.
		markDirty();
		invalidateWith(LocusObject.HINT_CURVE);
	}

	public double getMinX()
	{
		return minX;
	}

	public void setMinX(double minX)
	{
		this.minX = minX;
		markDirty();
		invalidateWith(LocusObject.HINT_CURVE);
	}

	public double getMinY()
	{
		return minY;
	}

	public void setMinY(double minY)
	{
		this.minY = minY;
		markDirty();
		invalidateWith(LocusObject.HINT_CURVE);
	}

	public double getMaxX()
	{
		return maxX;
	}

	public void setMaxX(double maxX)
	{
		this.maxX = maxX;
		markDirty();
		invalidateWith(LocusObject.HINT_CURVE);
	}

	public double getMaxY()
	{
		return maxY;
	}

	public void setMaxY(double maxY)
	{
		this.maxY = maxY;
		markDirty();
		invalidateWith(LocusObject.HINT_CURVE);
	}

	@Override
	public void save(StorageWriter writer) throws StorageException
	{
		super.save(writer);
		writer.createChild("min-x").putDouble(minX);
		writer.createChild("max-x").putDouble(maxX);
		writer.createChild("min-y").putDouble(minY);
		writer.createChild("max-y").putDouble(maxY);
		writer.createChild("auto-adjust-frame").putBoolean(autoAdjustFrame);
	}

	@Override
	public void spaceMoved()
	{
		super.spaceMoved();
	}

	@Override
	public void spaceResized()
	{
		super.spaceResized();
		// A fixed frame does not depend on the space size, so only an auto-adjusting glue has to
		// recompute on resize.
		if(autoAdjustFrame)
		{
			markDirty();
			invalidateOwner();
		}
	}

	@Override
	public void transformationChanged()
	{
		super.transformationChanged();
		if(autoAdjustFrame)
		{
			markDirty();
			invalidateOwner();
		}
	}

	public Rectangle2D getActualBorders()
	{
		Rectangle2D result = new Rectangle2D.Double();
		// Example: take the stored frame (0,0)-(1,1) and a space frame (-5,-3)-(5,3). With
		// auto-adjust off the result is their intersection, (0,0)-(1,1). With auto-adjust on the
		// result is the whole space frame.
		if(autoAdjustFrame && space != null)
			result.setFrame(space.getFrame());
		else
		{
			// setFrameFromDiagonal orders the corners itself, so swapped bounds such as minX=2 and
			// maxX=-1 still give a rectangle from x=-1 to x=2.
			result.setFrameFromDiagonal(minX, minY, maxX, maxY);
			// The stored frame is clipped to the space frame in place. When the two do not
			// overlap, Rectangle2D.intersect leaves a rectangle with negative width or height.
			if(space != null)
				Rectangle2D.intersect(result, space.getFrame(), result);
		}
		return result;
	}
}
