/*
 * Keeps default locus settings that can be saved, loaded and applied to a new object. setup copies
 * the sampling settings to the object's glue when it is an AbstractLocusGlue. When the glue is an
 * AutoFrameLocusGlue, setup also copies the frame bounds and auto-adjust flag. The frame uses the
 * same hyphenated keys and the same unit-square default with auto-adjust on as AutoFrameLocusGlue.
 */
package locus;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.storage.StorableCanvasObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.LineStyle;
import rus.sketchpad.gui.BundleKey;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/locus/locus-template.xml")
public class LocusTemplate extends StorableCanvasObject
{
	public static final String TYPE_ID = "locus-template";

	public String getTypeID()
	{
		return TYPE_ID;
	}

	private double smoothness = 0;
	private int startPoints = 31;
	private boolean autotune = true;

	private double resolution = 0.05;
	/**
	 * Transient only affects Java serialization; this value is still saved and loaded through the
	 * screen-resolution key.
	 */
	private transient double screenResolution = 0.5;
	private double maxDerivation = 0.1;

	private double minX = 0;
	private double maxX = 1;
	private double minY = 0;
	private double maxY = 1;

	private boolean autoAdjustFrame = true;

	public double getSmoothness()
	{
		return smoothness;
	}

	/**
	 * Setters only store the value. Glues already set up keep their settings, and later setup
	 * calls use the new values.
	 */
	public void setSmoothness(double smoothness)
	{
		this.smoothness = smoothness;
	}

	public int getStartPoints()
	{
		return startPoints;
	}

	public void setStartPoints(int startPoints)
	{
		this.startPoints = startPoints;
	}

	public boolean isAutotune()
	{
		return autotune;
	}

	public void setAutotune(boolean autotune)
	{
		this.autotune = autotune;
	}

	public double getResolution()
	{
		return resolution;
	}

	public void setResolution(double resolution)
	{
		this.resolution = resolution;
	}

	public double getScreenResolution()
	{
		return screenResolution;
	}

	public void setScreenResolution(double screenResolution)
	{
		this.screenResolution = screenResolution;
	}

	public double getMaxDerivation()
	{
		return maxDerivation;
	}

	public void setMaxDerivation(double maxDerivation)
	{
		this.maxDerivation = maxDerivation;
	}

	public double getMinX()
	{
		return minX;
	}

	public void setMinX(double minX)
	{
		this.minX = minX;
	}

	public double getMaxX()
	{
		return maxX;
	}

	public void setMaxX(double maxX)
	{
		this.maxX = maxX;
	}

	public double getMinY()
	{
		return minY;
	}

	public void setMinY(double minY)
	{
		this.minY = minY;
	}

	public double getMaxY()
	{
		return maxY;
	}

	public void setMaxY(double maxY)
	{
		this.maxY = maxY;
	}

	public boolean isAutoAdjustFrame()
	{
		return autoAdjustFrame;
	}

	public void setAutoAdjustFrame(boolean autoAdjustFrame)
	{
		this.autoAdjustFrame = autoAdjustFrame;
	}

	public LocusTemplate(LineStyle style, ViewItem item)
	{
		super(style, item);
	}

	public LocusTemplate(StorageReader reader) throws StorageException
	{
		super(reader);
		autotune = reader.getChild("autotune").getBooleanOr(autotune);

		resolution = reader.getChild("resolution").getDoubleOr(resolution);
		screenResolution = reader.getChild("screen-resolution").getDoubleOr(screenResolution);
		smoothness = reader.getChild("smoothness").getDouble();
		startPoints = reader.getChild("start-points").getInt(startPoints);

		maxDerivation = reader.getChild("max-derivation").getDoubleOr(maxDerivation);

		// Only hyphenated keys are read here, whereas AutoFrameLocusGlue also accepts camelCase
		// ones.
		maxX = reader.getChild("max-x").getDoubleOr(maxX);
		minX = reader.getChild("min-x").getDoubleOr(minX);
		maxY = reader.getChild("max-y").getDoubleOr(maxY);
		minY = reader.getChild("min-y").getDoubleOr(minY);

		autoAdjustFrame = reader.getChild("auto-adjust-frame").getBooleanOr(autoAdjustFrame);
	}

	@Override
	public void setup(ICanvasObject object)
	{
		super.setup(object);
		IGlue glue = object.getGlue();
		// With the instanceof checks, the template can be applied to any object; glues of other
		// types are left as super.setup configured them.
		if(glue instanceof AbstractLocusGlue)
		{
			AbstractLocusGlue alg = (AbstractLocusGlue) glue;
			alg.setAutotune(autotune);
			alg.setMaxDerivation(maxDerivation);
			alg.setResolution(resolution);
			alg.setScreenResolution(screenResolution);
			alg.setSmoothness(smoothness);
			alg.setStartPoints(startPoints);
			if(alg instanceof AutoFrameLocusGlue)
			{
				AutoFrameLocusGlue afg = (AutoFrameLocusGlue) alg;
				// Each of these glue setters marks the glue dirty and sends HINT_CURVE, so
				// applying the frame part notifies dependents five times.
				afg.setAutoAdjustFrame(this.autoAdjustFrame);
				afg.setMaxX(maxX);
				afg.setMaxY(maxY);
				afg.setMinX(minX);
				afg.setMinY(minY);
			}
		}

	}

	@Override
	public void save(StorageWriter writer) throws StorageException
	{
		super.save(writer);

		// The keys match those read by the loading constructor, so a saved template is read back
		// from the same children.
		writer.createChild("resolution").putDouble(resolution);
		writer.createChild("screen-resolution").putDouble(screenResolution);
		writer.createChild("autotune").putBoolean(autotune);
		writer.createChild("smoothness").putDouble(smoothness);
		writer.createChild("start-points").putInt(startPoints);
		writer.createChild("max-derivation").putDouble(maxDerivation);

		writer.createChild("min-x").putDouble(minX);
		writer.createChild("max-x").putDouble(maxX);
		writer.createChild("min-y").putDouble(minY);
		writer.createChild("max-y").putDouble(maxY);

		writer.createChild("auto-adjust-frame").putBoolean(autoAdjustFrame);
	}
}
