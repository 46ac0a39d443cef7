/*
 * Accepts text objects whose glue is an ExpressionGlue, excluding the owner's own expressionObject
 * and anything the owner's ONLY_UNIQUE filter rejects.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;

final class DecorativeExcludingFilter implements ObjectFilter
{
	final ArithmeticExpressionController owner;

	DecorativeExcludingFilter( ArithmeticExpressionController owner )
	{
		this.owner = owner;
	}

	public boolean evaluate( ICanvasObject object )
	{
		if( object instanceof TextObject &&
		    object != owner.expressionObject &&
		    owner.ONLY_UNIQUE.evaluate( object ) )
		{
			// Reached only for a TextObject, so the cast holds; text with another glue type, or
			// none, fails instanceof and is rejected.
			TextObject textObject = ( TextObject )object;
			return textObject.getGlue() instanceof ExpressionGlue;
		}
		else
			return false;
	}

}
