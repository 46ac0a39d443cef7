/*
 * Stores the settings of a filled region bounded by a locus curve, together with the Area computed
 * from them. The side, parameter interval, baseline and baseline mode are loaded and saved under
 * fixed keys, and each setter invalidates the object. FilledLocusAreaGlue.validate reads these
 * settings and stores its result through setArea. area() calls validate before returning that
 * stored Area.
 */
package locus;

import java.awt.geom.Area;

import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.cag.AreaLabelGlue;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.storage.VersionUtils;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.AreaStyle;
import rus.sketchpad.gui.BundleKey;
import geom.AbstractGeomObject;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/locus/FilledLocusAreaObject.xml")
public class FilledLocusArea extends AbstractGeomObject implements IAreaObject
{
	/**
	 * When true, the glue takes the frame's minimum y as baseline and clips the region between
	 * that baseline and the curve's largest y.
	 */
	private boolean fillDown;

	private double startParam;
	private double endParam;

	/**
	 * When true, the glue ignores baseLine and takes the frame's minimum or maximum y instead,
	 * depending on fillDown.
	 */
	private boolean useFrameBaseline;
	private double baseLine;
	/**
	 * Result of the last glue validation; it stays null until setArea is first called.
	 */
	private Area filledArea;

	public FilledLocusArea(FilledLocusAreaFactory factory, String name, AreaStyle style, ViewItem item)
	{
		super(factory, "filled-locus-area", "FilledLocusArea", name, "", style, item);
	}

	public FilledLocusArea(FilledLocusAreaFactory factory, StorageReader reader) throws StorageException
	{
		super(factory, "filled-locus-area", "FilledLocusArea", reader);
		startParam = reader.getChild("start-param").getDoubleOr(-1000);
		endParam = reader.getChild("end-param").getDoubleOr(1000);
		baseLine = reader.getChild("baseline").getDoubleOr(0.0);
		useFrameBaseline = reader.getChild("use-frame-baseline").getBooleanOr(true);
		fillDown = reader.getChild("side").getBooleanOr(false);
		// в файлах версий до 2.0.0.5 сторона закраски хранится инвертированной
		if(VersionUtils.compare(VersionUtils.getVersion(reader), "2.0.0.5") < 0)
			fillDown = !fillDown;
	}

	public boolean isFillDown()
	{
		validate();
		return fillDown;
	}

	public void setFillDown(boolean fillDown)
	{
		this.fillDown = fillDown;
		invalidate();
	}

	public double getStartParam()
	{
		return startParam;
	}

	public void setStartParam(double startParam)
	{
		this.startParam = startParam;
		invalidate();
	}

	public double getEndParam()
	{
		return endParam;
	}

	public void setEndParam(double endParam)
	{
		this.endParam = endParam;
		invalidate();
	}

	public boolean isUseFrameBaseline()
	{
		return useFrameBaseline;
	}

	public void setUseFrameBaseline(boolean useFrameBaseline)
	{
		this.useFrameBaseline = useFrameBaseline;
		invalidate();
	}

	public double getBaseLine()
	{
		validate();
		return baseLine;
	}

	public void setBaseLine(double baseLine)
	{
		this.baseLine = baseLine;
		invalidate();
	}

	@Override
	public void save(StorageWriter writer) throws StorageException
	{
		super.save(writer);
		// The current side is written as is. The inversion on load applies only when the file's
		// version compares below 2.0.0.5.
		writer.createChild("side").putBoolean(fillDown);
		writer.createChild("start-param").putDouble(startParam);
		writer.createChild("end-param").putDouble(endParam);
		writer.createChild("baseline").putDouble(baseLine);
		writer.createChild("use-frame-baseline").putBoolean(useFrameBaseline);
	}

	public void stickLabel(ILabelObject label, Vector2D target, double precision)
	{
		// The label is glued to this area at the target point; precision is not used.
		AreaLabelGlue glue = new AreaLabelGlue(this, target);
		label.setGlue(glue);
	}

	public void setArea(Area area)
	{
		filledArea = area;
		invalidate();
	}

	public Area area()
	{
		validate();
		return filledArea;
	}

}
