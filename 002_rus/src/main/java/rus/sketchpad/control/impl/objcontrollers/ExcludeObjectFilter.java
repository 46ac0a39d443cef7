package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

final class ExcludeObjectFilter implements ObjectFilter
{
	/**
	 * Контроллер, чей предварительный объект исключается
	 */
	final OrthogonalLineController controller;

	/**
	 * Конструктор фильтра, исключающего предварительный объект контроллера
	 */
	ExcludeObjectFilter(OrthogonalLineController controller)
	{
		this.controller = controller;
	}

	public boolean evaluate(ICanvasObject object)
	{
		// Rejects only the controller's current construction preview, so the object being built
		// cannot be selected as its own input.
		return object != ( controller).constructionPreview;
	}
}
