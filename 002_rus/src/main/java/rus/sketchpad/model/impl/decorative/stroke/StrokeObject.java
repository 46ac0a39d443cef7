/*
 * Holds a stroke decoration's drawable state: its variant, how many strokes, the spacing step and
 * the stroke length, plus the curve parameter where the strokes sit. The persistent settings
 * round-trip through save and the reading constructor. The location is transient and is set by the
 * StrokeGlue when it attaches. Each setter calls invalidate after storing its value. The decorated
 * curve and the visibility are read through the glue's parent slot 0, so a glue must be attached
 * before either is asked for.
 */
package rus.sketchpad.model.impl.decorative.stroke;

import sheet.AbstractCanvasObject;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.LineStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/stroke/StrokeObject.xml")
public class StrokeObject extends AbstractCanvasObject
{
	private StrokeVariant strokeVariant;
	private int strokesCount;
	/**
	 * Step and stroke length start at 4 for strokes built in code; the reading constructor
	 * overwrites both from the record.
	 */
	private int step = 4;
	private int strokeLength = 4;

	// dynamic fields
	private transient double originLocation;


	public StrokeObject(StrokeFactory factory, String name, LineStyle lineStyle, ViewItem viewItem,
						StrokeVariant strokeVariant, int strokesCount)
	{
		super(factory, "stroke", "Stroke", name, lineStyle, viewItem);
		this.strokeVariant = strokeVariant;
		this.strokesCount = strokesCount;
	}

	public StrokeObject(StrokeFactory factory, StorageReader context) throws StorageException
	{
		super(factory, "stroke", "Stroke", context);

		// A missing variant falls back to STRAIGHT, but count, step and length are read with no
		// default value.
		strokeVariant = (StrokeVariant) context.getChild("stroke-variant")
			.getObjectOr(StrokeVariant.STRAIGHT);

		strokesCount = context.getChild("strokes").getInt();
		step = context.getChild("step").getInt();
		strokeLength = context.getChild("stroke-length").getInt();
	}

	@Override
	public void save(StorageWriter context) throws StorageException
	{
		super.save(context);
		context.createChild("stroke-variant").put(strokeVariant);
		context.createChild("strokes").putInt(strokesCount);
		context.createChild("step").putInt(step);
		context.createChild("stroke-length").putInt(strokeLength);
	}

	public StrokeVariant getStrokeVariant()
	{
		return strokeVariant;
	}

	public void setStrokeVariant(StrokeVariant strokeVariant)
	{
		this.strokeVariant = strokeVariant;
		invalidate();
	}

	public int getStrokesCount()
	{
		return strokesCount;
	}

	public void setStrokesCount(int strokesCount)
	{
		// Only the upper bound is checked, against the current variant; both STRAIGHT and CURLY
		// allow 5. Because the check uses the current variant, the variant has to be set before
		// the count.
		if (strokesCount > strokeVariant.getMaxStrokes())
			throw new IllegalArgumentException(
				"Stroke " + strokeVariant + " can't be repeated " + strokesCount + " times!"
			);

		this.strokesCount = strokesCount;
		invalidate();
	}

	public int getStep()
	{
		return step;
	}

	public void setStep(int step)
	{
		this.step = step;
		invalidate();
	}

	public int getStrokeLength()
	{
		return strokeLength;
	}

	public void setStrokeLength(int strokeLength)
	{
		this.strokeLength = strokeLength;
		invalidate();
	}

	public int nextStrokesCount()
	{
		// Cycles through 0 to the maximum: with a limit of 5, a count of 4 gives 5 and a count of
		// 5 wraps to 0.
		return (strokesCount + 1) % (1 + strokeVariant.getMaxStrokes());
	}

	public IParametricCurveObject getDecoratedCurve()
	{
		// Read from the glue's parent list rather than from a field, so it follows a parent
		// replacement with no extra bookkeeping.
		return (IParametricCurveObject) ((StrokeGlue) getGlue()).getParents().get(0);
	}

	public double getOriginLocation()
	{
		return originLocation;
	}


	public void setOriginLocation(double originLocation)
	{
		this.originLocation = originLocation;
		invalidate();
	}

	/**
	 * <p>
	 * Видимость обводки — минимум из собственной видимости обводки
	 * и видимости декорируемой кривой.
	 * </p>
	 *
	 * @return итоговая видимость объекта
	 */
	@Override
	public Visibility getVisibility()
	{
		Visibility v = getDecoratedCurve().getVisibility();
		return Visibility.min(super.getVisibility(), v);
	}
}
