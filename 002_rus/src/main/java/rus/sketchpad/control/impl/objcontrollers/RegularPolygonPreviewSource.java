/*
 * Supplies the polygon controller's current preview vertex. The field is read on each call, so it
 * is null until the second step creates one and again after reset.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.impl.fsm.Previewable;
import rus.sketchpad.model.ICanvasObject;

final class RegularPolygonPreviewSource implements Previewable
{
	final RegularPolygonController polygonController;

	RegularPolygonPreviewSource( RegularPolygonController polygonController )
	{
		this.polygonController = polygonController;
	}

	public ICanvasObject getPreview()
	{
		return polygonController.previewPoint;
	}
}
