/*
 * Accepts only point objects whose glue is a CurveGlue; a point with another glue type, or none,
 * is rejected.
 */
package rus.sketchpad.control.impl.objcontrollers;

import glue.CurveGlue;
import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;

public class PointWithGlueFilter implements ObjectFilter
{
	public boolean evaluate( ICanvasObject object )
	{
		return object instanceof IPointObject &&
		       object.getGlue() instanceof CurveGlue;
	}

}
