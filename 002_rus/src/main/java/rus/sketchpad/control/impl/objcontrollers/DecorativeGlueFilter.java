/*
 * Accepts only text objects glued by an ExpressionGlue; unlike DecorativeExcludingFilter it
 * excludes no particular object.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;

final class DecorativeGlueFilter implements ObjectFilter
{
	public boolean evaluate( ICanvasObject object )
	{
		if( object instanceof TextObject )
		{
			TextObject textObject = ( TextObject )object;
			// A null glue fails instanceof, so unglued text is rejected.
			return textObject.getGlue() instanceof ExpressionGlue;
		}
		else
			return false;
	}

}
