/*
 * Accepts a canvas object only if the owning bisector controller's uniqueness filter passes it and
 * the object is not among that controller's bisector rays.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

final class ExcludingUniqueFilter implements ObjectFilter
{
	final NBisectorController owner;

	ExcludingUniqueFilter( NBisectorController owner )
	{
		this.owner = owner;
	}

	public boolean evaluate( ICanvasObject object )
	{
		// A null ray list excludes nothing, so before any rays exist only the uniqueness check
		// applies.
		return owner.ONLY_UNIQUE.evaluate( object )
				&& (owner.bisectorRays == null || !owner.bisectorRays.contains( object ));
	}
}
