package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.impl.fsm.Previewable;
import rus.sketchpad.model.ICanvasObject;

/**
 * Reads owner.diagonalPoint on every call, so it returns whatever the owner holds at that moment,
 * null included.
 */
final class RectanglePreviewAdapter implements Previewable {
	final RectangleByDiagonalController owner;

	RectanglePreviewAdapter(RectangleByDiagonalController controller)	{
		owner = controller;
	}

	public ICanvasObject getPreview()
	{
		return owner.diagonalPoint;
	}
}
