/*
 * Wraps another filter and rejects the current step preview of the step owner's controller,
 * passing every other object to the inner filter.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

final class ExcludingFilter implements ObjectFilter
{

  final ObjectFilter innerFilter;
  final ConnectorSelectStep owner;

  ExcludingFilter(ConnectorSelectStep owner, ObjectFilter innerFilter)
  {
    this.owner = owner;
    this.innerFilter = innerFilter;
  }

  public boolean evaluate(final ICanvasObject obj)
  {
    return (obj != owner.owner.currentStepPreview) && innerFilter.evaluate(obj);
  }
}
