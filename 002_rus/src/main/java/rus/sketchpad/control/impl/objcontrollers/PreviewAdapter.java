/*
 * Exposes the middle perpendicular controller's previewPoint as a Previewable, reading the field
 * afresh on each call.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.impl.fsm.Previewable;
import rus.sketchpad.model.ICanvasObject;

final class PreviewAdapter implements Previewable {
  final MiddlePerpendicularController controller;

  PreviewAdapter(MiddlePerpendicularController controller)
  {
    this.controller = controller;
  }

  public ICanvasObject getPreview()
  {
    return controller.previewPoint;
  }
}
