/*
 * Predicate contract that decides whether a canvas object is accepted.
 */
package app.objectfilter;

import rus.sketchpad.model.ICanvasObject;

public interface ObjectFilter 
{
	public boolean evaluate(ICanvasObject object);
}
