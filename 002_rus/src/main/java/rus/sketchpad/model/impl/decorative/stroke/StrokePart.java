package rus.sketchpad.model.impl.decorative.stroke;

import java.awt.Shape;

/**
 * Final fields, but straight strokes from one call share one Line2D, so changing one shape changes
 * all of them.
 */
public class StrokePart
{
	public final Shape stroke;    // часть обводки
	public final double locatedAt;  // координата обводки на кривой
	public final double angle;    // угол поворота обводки при нанесении на рабочее пространство
	public final int adjacentAreaWidth;    // наибольшая ширина обводки

	public StrokePart(Shape stroke, double locatedAt, double angle, int adjacentAreaWidth)
	{
		this.stroke = stroke;
		this.locatedAt = locatedAt;
		this.angle = angle;
		this.adjacentAreaWidth = adjacentAreaWidth;
	}
}
