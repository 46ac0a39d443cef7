/*
 * Extends a line style with an angle type and a filling color, and routes the palette color to the
 * filling color instead of the line color. Loading reads both values from the node, with ARC as
 * the fallback for the type. save writes both after the parent's keys.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;

import rus.sketchpad.gui.DialogLayout;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.LineType;

@DialogLayout(path = "/rus/sketchpad/view/styles/AngleStyle.xml")
public class AngleStyle extends LineStyle
{
	public AngleStyle(Color color, LineType type, AngleType angleType, Color fillingColor)
	{
		super("angle-style", color, type);
		this.angleType = angleType;
		this.fillingColor = fillingColor;
	}

	protected AngleType angleType;
	protected Color fillingColor;
	
	public AngleStyle(StorageNode node) throws StorageException
	{
		super(node, "angle-style");
		this.fillingColor = (Color)node.child("filling-color").getObject();
		this.angleType = (AngleType)node.child("angle-type").getOr(AngleType.ARC);
		// A stored FILLED type is loaded as ARC, so this constructor never leaves angleType as
		// FILLED.
		if(this.angleType == AngleType.FILLED)
		{
			this.angleType = AngleType.ARC;
		}
	}
	
	public AngleType getAngleType()
	{
		return this.angleType;
	}

	public void setAngleType(AngleType arcType)
	{
		this.angleType = arcType;
		this.fireStyleChanged("angleType");
	}
	
	@Override
	public void save(StorageWriter writer) throws StorageException
	{
		super.save(writer);
		writer.child("angle-type").put(this.angleType);
		writer.child("filling-color").put(this.fillingColor);
	}

	public Color getFillingColor()
	{
		return this.fillingColor;
	}

	public void setFillingColor(Color fillingColor)
	{
		this.fillingColor = fillingColor;
		this.fireStyleChanged("fillingColor");
	}

	@Override
	public void setPaletteColor(Color color)
	{
		this.setFillingColor(color);
	}

	@Override
	public Color getPaletteColor()
	{
		return this.getFillingColor();
	}
}
