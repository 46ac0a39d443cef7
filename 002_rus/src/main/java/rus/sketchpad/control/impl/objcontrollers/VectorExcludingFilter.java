/*
 * Accepts vector objects other than the owner's resultVector that also pass the owner's
 * ONLY_UNIQUE filter, so the vector being built cannot be chosen as its own operand.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IVectorObject;

final class VectorExcludingFilter implements ObjectFilter
{
	final ArithmeticExpressionController owner;

	VectorExcludingFilter( ArithmeticExpressionController owner )
	{
		this.owner = owner;
	}

	public boolean evaluate( ICanvasObject object )
	{
		return object instanceof IVectorObject &&
		       object != owner.resultVector &&
		       owner.ONLY_UNIQUE.evaluate( object );
	}

}
