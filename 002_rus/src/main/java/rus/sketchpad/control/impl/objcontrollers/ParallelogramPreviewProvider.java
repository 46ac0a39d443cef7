package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.impl.fsm.Previewable;
import rus.sketchpad.model.ICanvasObject;

/**
 * Hands out the controller's tempPoint. The field is read on every call, so the current point is
 * returned, or null while none is set.
 */
final class ParallelogramPreviewProvider implements Previewable
{
	/**
	 * Контроллер, чья временная точка отдается как предварительный объект
	 */
	final ParallelogramController owner;

	/**
	 * Конструктор, запоминает контроллер
	 *
	 * @param controller контроллер, чья временная точка отдается как предварительный объект
	 */
	ParallelogramPreviewProvider(ParallelogramController controller)
	{
		this.owner = controller;
	}

	public ICanvasObject getPreview()
	{
		return owner.tempPoint;
	}
}
