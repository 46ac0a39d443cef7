/*
 * Selection filter for filled locus areas that accepts an object only when it passes the type
 * check and its glue is a PlotLocusGlue.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.TypeFilter;
import locus.PlotLocusGlue;
import rus.sketchpad.model.ICanvasObject;

final class FilledLocusFilter extends TypeFilter
{
	final FilledLocusAreaController owner;

	FilledLocusFilter(FilledLocusAreaController owner, Class clazz)
	{
		super(clazz);
		this.owner = owner;
	}

	@Override
	public boolean evaluate(ICanvasObject object)
	{
		boolean result = super.evaluate(object);
		// Because && short-circuits, getGlue is called only on objects that passed the type check.
		return result && object.getGlue() instanceof PlotLocusGlue;
	}
}
