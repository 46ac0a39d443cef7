/*
 * Accepts objects that either can carry a label or are labels themselves.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;

public class LabelableFilter implements ObjectFilter
{
  public boolean evaluate(ICanvasObject candidate)
  {
    return candidate instanceof ILabelable || candidate instanceof ILabelObject;
  }
}
