/*
 * Supplies the square controller's third point as the preview. The field is read on every call, so
 * whatever the owner holds at that moment is returned.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.impl.fsm.Previewable;
import rus.sketchpad.model.ICanvasObject;

final class PreviewSourceFromOwner implements Previewable
{
	final SquareBySideController owner;

	PreviewSourceFromOwner( SquareBySideController squareBySideController )
	{
		owner = squareBySideController;
	}

	public ICanvasObject getPreview()
	{
		return owner.thirdPoint;
	}
}
