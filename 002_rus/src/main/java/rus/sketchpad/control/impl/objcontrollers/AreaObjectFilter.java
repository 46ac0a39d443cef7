/*
 * Accepts a canvas object only when it is an area object, passes the owning
 * CagOperationController's ONLY_UNIQUE filter, and is not that controller's current resultObject.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.ICanvasObject;

final class AreaObjectFilter implements ObjectFilter
{
	/**
	 * Контроллер, которому принадлежит фильтр
	 */
	final CagOperationController controller;

	AreaObjectFilter(CagOperationController controller)
	{
		this.controller = controller;
	}

	public boolean evaluate(ICanvasObject object)
	{
		return object instanceof IAreaObject &&
				(controller).ONLY_UNIQUE.evaluate(object)
				&& object != controller.resultObject;
	}
}
