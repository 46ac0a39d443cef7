/*
 * Filter for the parameter step that accepts parameter components and text objects glued to an
 * expression, and rejects everything else.
 */
package app.plot;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.ParameterComponent;
import rus.sketchpad.model.impl.decorative.components.TextObject;

final class ParameterTargetFilter implements ObjectFilter
{
  final PlotTransformation plotTransformation;

  ParameterTargetFilter(PlotTransformation plotTransformation)
  {
    this.plotTransformation = plotTransformation;
  }

  /**
   * A null object fails both instanceof tests, so it is rejected, and getGlue is only called once
   * the object is known to be a text object.
   */
  public boolean evaluate(ICanvasObject object)
  {
    if (object instanceof ParameterComponent) {
      return true;
    }

    // text component with expression to control parameter
    if (object instanceof TextObject && object.getGlue() instanceof ExpressionGlue) {
      return true;
    }

    return false;
  }
}
