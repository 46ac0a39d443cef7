/*
 * Accepts only area objects that are neither the owning controller's own areaObject nor rejected
 * by the owner's ONLY_UNIQUE filter.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.ICanvasObject;

final class AreaExcludingFilter implements ObjectFilter
{
	final ArithmeticExpressionController owner;

	AreaExcludingFilter( ArithmeticExpressionController owner )
	{
		this.owner = owner;
	}

	public boolean evaluate( ICanvasObject object )
	{
		// The && chain short-circuits, so ONLY_UNIQUE is consulted only for area objects other
		// than owner.areaObject.
		return object instanceof IAreaObject &&
		       object != owner.areaObject &&
		       owner.ONLY_UNIQUE.evaluate( object );
	}

}
