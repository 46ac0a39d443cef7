/*
 * Supplies the bisector controller's current center point as the preview. The field is read on
 * every call, so the result follows later changes.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.impl.fsm.Previewable;
import rus.sketchpad.model.ICanvasObject;

final class OwnerPreviewSource implements Previewable
{
	final NBisectorController owner;

	OwnerPreviewSource( NBisectorController owner )
	{
		this.owner = owner;
	}

	public ICanvasObject getPreview()
	{
		return owner.centerPoint;
	}
}
