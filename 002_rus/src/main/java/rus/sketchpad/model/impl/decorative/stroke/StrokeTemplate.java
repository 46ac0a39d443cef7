/*
 * Holds default stroke settings and copies them onto a new StrokeObject. The factory's
 * findTemplate supplies one from the construction defaults. setup applies the base settings first,
 * then the step, length, variant and count. The values persist under their own child keys, and a
 * record lacking them loads with 3, 7, STRAIGHT and 1.
 */
package rus.sketchpad.model.impl.decorative.stroke;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorableCanvasObject;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.LineStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/stroke/stroke-template.xml")
public class StrokeTemplate extends StorableCanvasObject
{
	public static final String TYPE_ID = "stroke-template";

	private int step;
	private int strokesCount;
	private int strokeLength;
	private StrokeVariant strokeVariant;

	/**
	 * The stroke count starts at 1, as in a loaded template without one.
	 */
	public StrokeTemplate(LineStyle style, ViewItem viewItem,
						  int step, int length, StrokeVariant strokeVariant)
	{
		super(style, viewItem);
		this.step = step;
		this.strokesCount = 1;
		this.strokeLength = length;
		this.strokeVariant = strokeVariant;
	}

	public StrokeTemplate(StorageReader context) throws StorageException
	{
		super(context);

		step = context.getChild("step").getInt(3);
		strokeLength = context.getChild("strokes-length").getInt(7);
		strokeVariant = (StrokeVariant) context.getChild("stroke-variant")
			.getObjectOr(StrokeVariant.STRAIGHT);
		strokesCount = context.getChild("strokes-count").getInt(1);
	}

	public String getTypeID()
	{
		return StrokeTemplate.TYPE_ID;
	}

	@Override
	public void setup(ICanvasObject object)
	{
		super.setup(object);
		// The cast requires a StrokeObject; other canvas objects throw ClassCastException.
		StrokeObject strokeObject = (StrokeObject) object;
		strokeObject.setStep(step);
		strokeObject.setStrokeLength(strokeLength);
		// The variant goes in before the count because setStrokesCount checks the count against
		// the current variant's maximum; a count above it throws IllegalArgumentException from
		// setup.
		strokeObject.setStrokeVariant(strokeVariant);
		strokeObject.setStrokesCount(strokesCount);
	}

	public int getStrokesCount()
	{
		return strokesCount;
	}

	public void setStrokesCount(int strokesCount)
	{
		// No range check happens here; an out-of-range count only fails later, when setup applies
		// it to a stroke.
		this.strokesCount = strokesCount;
	}

	public int getStep()
	{
		return step;
	}

	public void setStep(int step)
	{
		this.step = step;
	}

	public int getStrokeLength()
	{
		return strokeLength;
	}

	public void setStrokeLength(int strokeLength)
	{
		this.strokeLength = strokeLength;
	}

	public StrokeVariant getStrokeVariant()
	{
		return strokeVariant;
	}

	public void setStrokeVariant(StrokeVariant strokeVariant)
	{
		this.strokeVariant = strokeVariant;
	}

	@Override
	public void save(StorageWriter context) throws StorageException
	{
		super.save(context);
		context.createChild("step").putInt(step);
		context.createChild("strokes-length").putInt(strokeLength);
		context.createChild("stroke-variant").put(strokeVariant);
		context.createChild("strokes-count").putInt(strokesCount);
	}

	@Override
	public void setup(Object object)
	{
		// The generic overload forwards to the typed setup above.
		setup((ICanvasObject) object);
	}
}
