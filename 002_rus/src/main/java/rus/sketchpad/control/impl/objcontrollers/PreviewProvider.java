package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.impl.fsm.Previewable;
import rus.sketchpad.model.ICanvasObject;

/**
 * A preview provider returning the temporary point as the preview object.
 */
final class PreviewProvider implements Previewable
{
	final SquareByDiagonalController owner;

	/**
	 * @param controller owning controller
	 */
	PreviewProvider(SquareByDiagonalController controller)
	{
		owner = controller;
	}

	/**
	 * @return preview object -- the temporary point
	 */
	public ICanvasObject getPreview()
	{
		// This is read on every call, so the preview follows whatever temporary point the owner
		// holds at that moment.
		return owner.tempPoint;
	}
}
