/*
 * Accepts candidates that pass the controller's ONLY_UNIQUE filter and are not its current
 * resultLine. The line is read at each evaluation, so the exclusion follows changes to that field.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

final class NotSelfUniqueFilter implements ObjectFilter
{
  final MiddlePerpendicularController controller;

  NotSelfUniqueFilter(MiddlePerpendicularController controller)
  {
    this.controller = controller;
  }

  public boolean evaluate(ICanvasObject candidate)
  {
    return controller.ONLY_UNIQUE.evaluate(candidate) && candidate != controller.resultLine;
  }
}
