/*
 * Exposes a MiddlePointController's previewPoint field as a Previewable preview, reading the field
 * on every call.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.impl.fsm.Previewable;
import rus.sketchpad.model.ICanvasObject;

final class PreviewSource implements Previewable
{
  final MiddlePointController owner;

  PreviewSource(MiddlePointController owner)
  {
    this.owner = owner;
  }

  public ICanvasObject getPreview()
  {
    return owner.previewPoint;
  }
}
