/*
 * Accepts only line objects whose variant is a full line, so segments and every other variant are
 * rejected.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

final class LineOnlyFilter implements ObjectFilter
{
	final LineEquationController owner;

	LineOnlyFilter( LineEquationController lineEquationController )
	{
		owner = lineEquationController;
	}

	public boolean evaluate( ICanvasObject object )
	{
		return object instanceof ILineObject
				&& ((ILineObject)object).getLineVariant() == LineVariant.LINE;
	}
}
