/*
 * Adds an arrow length, an arrow width and an arrowhead type to a line style, and each setter
 * fires a change under its own name. The StorageReader constructor reads each arrow value from its
 * key and passes the field's initial value (5, 5, PLAIN) as the fallback. save writes the arrow
 * values after everything the parent writes.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.VectorArrowType;

/**
 * Стиль векторов. Помимо линейных параметров к атрибутам вектора относятся длина, ширина и тип стрелки на нем.
 */
public class VectorStyle extends LineStyle
{
	private int arrowLength = 5;
	private int arrowWidth = 5;
	private VectorArrowType arrowType = VectorArrowType.PLAIN;
	
	public VectorStyle(StorageReader node) throws StorageException
	{
		// The parent reads its own keys first; the arrow fields already hold their initial values,
		// which act as fallbacks below.
		super(node, "vector-style");
		arrowLength = node.getChild("arrow-length").getInt(arrowLength);
		arrowWidth = node.getChild("arrow-width").getInt(arrowWidth);
		arrowType = (VectorArrowType)node.getChild("arrow-type").getObjectOr(arrowType);
	}

	/**
	 * The arrow width is not a parameter here and stays at its initial value of 5.
	 */
	public VectorStyle(Color color, LineType lineStyle, int arrowLength, VectorArrowType type)
	{
		super("vector-style", color, lineStyle);
		this.arrowLength = arrowLength;
		this.arrowType = type;
	}
	
	public int getArrowLength()
	{
		return this.arrowLength;
	}
	
	public void setArrowLength(int arrowLength)
	{
		this.arrowLength = arrowLength;
		this.fireStyleChanged("arrowLength");
	}
	
	public int getArrowWidth()
	{
		return this.arrowWidth;
	}
	
	public void setArrowWidth(int arrowWidth)
	{
		this.arrowWidth = arrowWidth;
		this.fireStyleChanged("arrowWidth");
	}
	
	public VectorArrowType getArrowType()
	{
		return this.arrowType;
	}
	
	public void setArrowType(VectorArrowType type)
	{
		this.arrowType = type;
		this.fireStyleChanged("arrowType");
	}
	
	@Override
	public void save(StorageWriter writer) throws StorageException
	{
		super.save(writer);
		writer.createChild("arrow-length").putInt(this.arrowLength);
		writer.createChild("arrow-width").putInt(this.arrowWidth);
		writer.createChild("arrow-size").putInt(this.arrowLength);
		writer.createChild("arrow-type").put(this.arrowType);
	}
}
