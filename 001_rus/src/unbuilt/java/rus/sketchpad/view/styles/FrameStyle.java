/*
 * Holds the visual settings of a coordinate frame: clipping and outline, axes, a main and a
 * secondary grid with their ticks, tick labels and background. Each setting has a getter and a
 * setter that fires a named change. The StorageNode constructor starts from the field initializers
 * and passes the current field value as each fallback. It reads the grid settings from one of two
 * key sets, depending on whether "draw-axis-ex" has a value, and save writes only the second set.
 * actuallyDrawAxisTicks and actuallyDrawBorderTicks combine the tick flags with the axis and
 * bounds flags.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;
import java.awt.Font;

import rus.sketchpad.gui.DialogLayout;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.LineType;

/**
 * Стиль системы координат
 */
@DialogLayout(path="/rus/sketchpad/view/styles/FrameStyle.xml")
public class FrameStyle extends AbstractStyle
{
	
	/**
	 * These initial values are the defaults for the value constructor and also the fallbacks when
	 * loading.
	 */
	private boolean clipBounds = true;
	private boolean drawBounds = true;
	
	/**
	 * The outline color; it is separate from the base color, which supplies it only when loading a
	 * node without "bounds-color".
	 */
	private Color borderColor = Color.BLACK;
	private LineType boundsType = LineType.NORMAL;
	
	private boolean drawAxis = true;
	private Color axisColor = Color.GRAY;
	private LineType axisStyle = LineType.NORMAL;
	
	/**
	 * The main grid is off by default with a step of 2; the secondary grid below has the same
	 * defaults.
	 */
	private boolean drawMainGrid = false;
	private double mainGridStep = 2;
	private Color mainGridColor = Color.GRAY.brighter();
	private LineType mainGridStyle = LineType.NORMAL;
	
	/**
	 * A tick flag takes effect only together with drawAxis or drawBounds, as actuallyDrawAxisTicks
	 * and actuallyDrawBorderTicks show.
	 */
	private boolean drawAxisTicks = false;
	private boolean drawBorderTicks = false;
	
	private boolean labelAxisTicks = true;
	private boolean labelBorderTicks = false;
	
	private Color labelsColor = Color.BLACK;

	private boolean drawSecondaryGrid = false;
	private double secondaryGridStep = 2;
	private Color secondaryGridColor = Color.GRAY.brighter();
	private LineType secondaryGridStyle = LineType.NORMAL;

	private boolean drawSecondaryAxisTicks = false;
	private boolean drawSecondaryBorderTicks = false;
	
	private Color ticksColor = Color.BLACK;
	private Font labelsFont = new Font("Arial", Font.PLAIN, 9);
	
	private Color backgroundColor = Color.WHITE;
	private boolean opaqueBackground = false;
	
	/**
	 * Only the base color, the axis color, the main grid color, the background color and its
	 * opacity come from arguments; every other field keeps its initial value, including the black
	 * outline.
	 */
	public FrameStyle(Color coordMeshColor, Color axisColor, Color gridColor, Color backgroundColor, boolean background)
	{
		super("frame-style", coordMeshColor);
		this.axisColor = axisColor;
		this.mainGridColor = gridColor;
		this.backgroundColor = backgroundColor;
		this.opaqueBackground = background;
	}
	
	public FrameStyle(StorageNode node) throws StorageException
	{
		// Field initializers run after this call returns and before the next line, so each field
		// passed as a fallback below still holds its initial value.
		super(node, "frame-style");
		
		this.clipBounds = node.child("clip-bounds").getBoolean(this.clipBounds);
		
		this.drawBounds = node.child("draw-bounds").getBoolean(this.drawBounds);
		// Without "bounds-color", the outline takes the frame color that the base constructor has
		// just read.
		this.borderColor = (Color)node.child("bounds-color").getOr(getColor());
		this.boundsType = (LineType)node.child("bounds-style").getOr(this.boundsType);
		
		this.drawAxis = node.child("draw-axis").getBoolean(this.drawAxis);
		this.axisColor = (Color)node.child("axis-color").getOr(this.axisColor);
		this.axisStyle = (LineType)node.child("axis-style").getOr(this.axisStyle);

		//Загружаем параметры основной сетки				
		if(node.child("draw-axis-ex").hasValue())
		{
			// In this key set a single "draw-ticks" value sets both the axis and the border tick
			// flags, and no secondary grid key is read, so the secondary grid keeps its defaults.
			this.drawMainGrid = node.child("draw-axis-ex").getBoolean(this.drawMainGrid);
			this.mainGridColor = (Color)node.child("axis-color-ex").getOr(this.mainGridColor);
			this.mainGridStyle = (LineType)node.child("extended-axis-style").getOr(this.mainGridStyle);
			this.mainGridStep = node.child("grid-step").getDouble(this.mainGridStep);
			
			this.drawAxisTicks = node.child("draw-ticks").getBoolean(this.drawAxisTicks);
			this.drawBorderTicks = node.child("draw-ticks").getBoolean(this.drawBorderTicks);		
		}
		else
		{
			// These key names match the ones save writes, so a frame saved by this class loads
			// through this branch.
			this.drawMainGrid = node.child("draw-main-grid").getBoolean(this.drawMainGrid);
			this.mainGridColor = (Color)node.child("main-grid-color").getOr(this.mainGridColor);
			this.mainGridStyle = (LineType)node.child("main-grid-style").getOr(this.mainGridStyle);
			this.mainGridStep = node.child("main-grid-step").getDouble(this.mainGridStep);
			
			this.drawAxisTicks = node.child("draw-main-axis-ticks").getBoolean(this.drawAxisTicks);
			this.drawBorderTicks = node.child("draw-main-border-ticks").getBoolean(this.drawBorderTicks);
			
			this.drawSecondaryGrid = node.child("draw-secondary-grid").getBoolean(this.drawSecondaryGrid);
			this.secondaryGridStep = node.child("secondary-grid-step").getDouble(this.secondaryGridStep);
			this.secondaryGridColor = (Color)node.child("secondary-grid-color").getOr(this.secondaryGridColor);
			this.secondaryGridStyle = (LineType)node.child("secondary-grid-style").getOr(this.secondaryGridStyle);
			
			this.drawSecondaryAxisTicks = node.child("draw-secondary-axis-ticks").getBoolean(this.drawSecondaryAxisTicks);
			this.drawSecondaryBorderTicks = node.child("draw-secondary-border-ticks").getBoolean(this.drawSecondaryBorderTicks);
		}
		
		// The background and tick label keys are the same in both key sets, so they are read after
		// the branch.
		this.opaqueBackground = node.child("background-opaque").getBoolean(this.opaqueBackground);
		this.backgroundColor = (Color)node.child("background-color").getOr(this.backgroundColor);
		
		this.labelAxisTicks = node.child("label-axis-ticks").getBoolean(this.labelAxisTicks);
		this.labelBorderTicks = node.child("label-border-ticks").getBoolean(this.labelBorderTicks);
		
		//Цвет подписей может отсутствовать в файле, тогда используем цвет делений
		this.ticksColor = (Color)node.child("ticks-color").getOr(this.ticksColor);
		// Tries "labels-font", then "ticks-font", then the initial 9-point Arial; the inner lookup
		// runs every time, even when "labels-font" is present.
		this.labelsFont = (Font)node.child("labels-font").getOr(node.child("ticks-font").getOr(this.labelsFont));
		this.labelsColor = (Color)node.child("labels-color").getOr(this.ticksColor);
	}
	
	public Color getBorderColor()
	{
		return this.borderColor;
	}
	
	/**
	 * Changes only the outline color; the base class's getColor and setColor hold a separate
	 * value.
	 */
	public void setBorderColor(Color color)
	{
		this.borderColor = color;
		fireStyleChanged("borderColor");
	}
	
	public boolean isDrawSecondaryGrid()
	{
		return this.drawSecondaryGrid;
	}
	
	public void setDrawSecondaryGrid(boolean value)
	{
		this.drawSecondaryGrid = value;
		this.fireStyleChanged("drawSecondaryGrid");
	}
	
	public double getSecondaryGridStep()
	{
		return this.secondaryGridStep;
	}	
	
	/**
	 * The step is not checked, so zero or a negative value is stored as given.
	 */
	public void setSecondaryGridStep(double value)
	{
		this.secondaryGridStep = value;
		this.fireStyleChanged("secondaryGridStep");
	}
	
	public Color getSecondaryGridColor()
	{
		return this.secondaryGridColor;
	}
	
	public void setSecondaryGridColor(Color color)
	{
		this.secondaryGridColor = color;
		this.fireStyleChanged("secondaryGridColor");
	}
	
	public LineType getSecondaryGridStyle()
	{
		return this.secondaryGridStyle;
	}
	
	public void setSecondaryGridStyle(LineType style)
	{
		this.secondaryGridStyle = style;
		this.fireStyleChanged("secondaryGridStyle");
	}
	
	public boolean isDrawSecondaryAxisTicks()
	{
		return this.drawSecondaryAxisTicks;
	}
	
	public void setDrawSecondaryAxisTicks(boolean value)
	{
		this.drawSecondaryAxisTicks = value;
		this.fireStyleChanged("drawSecondaryAxisTicks");
	}
	
	public boolean isDrawSecondaryBorderTicks()
	{
		return this.drawSecondaryBorderTicks;
	}
	
	public void setDrawSecondaryBorderTicks(boolean value)
	{
		this.drawSecondaryBorderTicks = value;
		this.fireStyleChanged("drawSecondaryBorderTicks");
	}
	
	public boolean isLabelAxisTicks()
	{
		return this.labelAxisTicks;
	}
	
	public void setLabelAxisTicks(boolean value)
	{
		this.labelAxisTicks = value;
		this.fireStyleChanged("labelAxisTicks");
	}
	
	public boolean isLabelBorderTicks()
	{
		return this.labelBorderTicks;
	}
	
	public void setLabelBorderTicks(boolean value)
	{
		this.labelBorderTicks = value;
		this.fireStyleChanged("labelBorderTicks");
	}
	
	public LineType getAxisStyle()
	{
		return this.axisStyle;
	}
	
	/**
	 * Setters here store the given value, null included, without comparing it to the old one, so
	 * each call fires an event even when nothing changes.
	 */
	public void setAxisStyle(LineType axisStyle)
	{
		this.axisStyle = axisStyle;
		this.fireStyleChanged("axisStyle");
	}
	
	public LineType getMainGridStyle()
	{
		return this.mainGridStyle;
	}
	
	public void setMainGridStyle(LineType gridStyle)
	{
		this.mainGridStyle = gridStyle;
		this.fireStyleChanged("mainGridStyle");
	}
	
	public LineType getBoundsType()
	{
		return this.boundsType;
	}
	
	public void setBoundsType(LineType boundsType)
	{
		this.boundsType = boundsType;
		this.fireStyleChanged("boundsType");
	}
	
	public boolean isClipBounds()
	{
		return clipBounds;
	}
	
	public void setClipBounds(boolean clipBounds)
	{
		this.clipBounds = clipBounds;
		this.fireStyleChanged("clipBounds");
	}

	public boolean isOpaqueBackground()
	{
		return opaqueBackground;
	}

	public void setOpaqueBackground(boolean opaqueBackground)
	{
		this.opaqueBackground = opaqueBackground;
		this.fireStyleChanged("opaqueBackground");
	}

	public Color getBackgroundColor()
	{
		return this.backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor)
	{
		this.backgroundColor = backgroundColor;
		this.fireStyleChanged("backgroundColor");
	}

	public Color getAxisColor()
	{
		return this.axisColor;
	}

	public void setAxisColor(Color axisColor)
	{
		this.axisColor = axisColor;
		this.fireStyleChanged("axisColor");
	}

	public boolean isDrawAxis()
	{
		return this.drawAxis;
	}

	public void setDrawAxis(boolean drawAxis)
	{
		this.drawAxis = drawAxis;
		this.fireStyleChanged("drawAxis");
	}

	public Color getMainGridColor()
	{
		return this.mainGridColor;
	}

	public void setMainGridColor(Color gridColor)
	{
		this.mainGridColor = gridColor;
		this.fireStyleChanged("mainGridColor");
	}

	public boolean isDrawMainGrid()
	{
		return drawMainGrid;
	}

	public void setDrawMainGrid(boolean value)
	{
		this.drawMainGrid = value;
		this.fireStyleChanged("drawMainGrid");
	}

	public double getMainGridStep()
	{
		return this.mainGridStep;
	}

	public void setMainGridStep(double gridStep)
	{
		// As with the secondary step, any double is accepted.
		this.mainGridStep = gridStep;
		this.fireStyleChanged("mainGridStep");
	}

	public Font getLabelsFont()
	{
		return this.labelsFont;
	}

	public void setLabelsFont(Font labelsFont)
	{
		this.labelsFont = labelsFont;
		this.fireStyleChanged("labelsFont");
	}

	public Color getTicksColor()
	{
		return this.ticksColor;
	}

	public void setTicksColor(Color ticksColor)
	{
		this.ticksColor = ticksColor;
		this.fireStyleChanged("ticksColor");
	}

	public boolean isDrawAxisTicks()
	{
		return this.drawAxisTicks;
	}

	public void setDrawAxisTicks(boolean drawAxisTicks)
	{
		this.drawAxisTicks = drawAxisTicks;
		this.fireStyleChanged("drawAxisTicks");
	}

	public boolean isDrawBorderTicks()
	{
		return this.drawBorderTicks;
	}

	public void setDrawBorderTicks(boolean drawBorderTicks)
	{
		this.drawBorderTicks = drawBorderTicks;
		this.fireStyleChanged("drawBorderTicks");
	}

	public boolean isDrawBounds()
	{
		return this.drawBounds;
	}

	public void setDrawBounds(boolean drawBounds)
	{
		this.drawBounds = drawBounds;
		this.fireStyleChanged("drawBounds");
	}

	public Color getLabelsColor()
	{
		return this.labelsColor;
	}

	public void setLabelsColor(Color labelsColor)
	{
		this.labelsColor = labelsColor;
		this.fireStyleChanged("labelsColor");
	}

	@Override
	public void save(StorageWriter writer) throws StorageException
	{
		// The base "color" comes first; each key below must match a key read by the StorageNode
		// constructor so that a saved frame loads with the same values.
		super.save(writer);
	
		writer.child("clip-bounds").putBoolean(clipBounds);
		
		writer.child("draw-bounds").putBoolean(drawBounds);
		writer.child("bounds-style").put(this.boundsType);
		writer.child("bounds-color").put(this.borderColor);
		
		// The grid is written only under the main-grid names and "draw-axis-ex" is not written, so
		// reloading a saved frame takes the constructor's second branch.
		writer.child("draw-main-grid").putBoolean(drawMainGrid);
		writer.child("main-grid-step").putDouble(mainGridStep);
		writer.child("main-grid-color").put(mainGridColor);
		writer.child("main-grid-style").put(mainGridStyle);		
		writer.child("draw-main-axis-ticks").putBoolean(drawAxisTicks);
		writer.child("draw-main-border-ticks").putBoolean(drawBorderTicks);
		
		writer.child("draw-secondary-grid").putBoolean(this.drawSecondaryGrid);
		writer.child("secondary-grid-step").putDouble(this.secondaryGridStep);
		writer.child("secondary-grid-color").put(this.secondaryGridColor);
		writer.child("secondary-grid-style").put(this.secondaryGridStyle);
		writer.child("draw-secondary-axis-ticks").putBoolean(this.drawSecondaryAxisTicks);
		writer.child("draw-secondary-border-ticks").putBoolean(this.drawSecondaryBorderTicks);
		
		writer.child("draw-axis").putBoolean(drawAxis);
		writer.child("axis-color").put(axisColor);
		writer.child("axis-style").put(axisStyle);
		
		// ticksColor is written before labelsColor, but on loading labelsColor depends on
		// ticksColor only when "labels-color" is missing.
		writer.child("ticks-color").put(this.ticksColor);
		writer.child("label-axis-ticks").putBoolean(this.labelAxisTicks);
		writer.child("label-border-ticks").putBoolean(this.labelBorderTicks);

		writer.child("labels-font").put(labelsFont);
		writer.child("labels-color").put(labelsColor);
		
		writer.child("background-color").put(backgroundColor);
		writer.child("background-opaque").putBoolean(this.opaqueBackground);
	}
	
	/**
	 * Axis ticks are shown only when both the axes and their ticks are on; for example, drawAxis
	 * false with drawAxisTicks true gives false.
	 */
	public boolean actuallyDrawAxisTicks()
	{
		return this.drawAxis && this.drawAxisTicks;
	}
	
	/**
	 * The same rule for border ticks, which also need drawBounds to be true.
	 */
	public boolean actuallyDrawBorderTicks()
	{
		return this.drawBounds && this.drawBorderTicks;
	}
}
