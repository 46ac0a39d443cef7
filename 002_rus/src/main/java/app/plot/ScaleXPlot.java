/*
 * Two-step transformation that stretches a plot horizontally: the new function evaluates the
 * source function at its variable times the parameter.
 */
package app.plot;

import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;

public class ScaleXPlot extends PlotTransformation
{
  public static final String TYPE_ID = "scale-x-plot";

  public ScaleXPlot()
  {
    super(TYPE_ID, "undo.create.scale-x-plot");

    choosePlotStep.setCursorId("cursors.scale-x-plot.step1");
    chooseParameterStep.setCursorId("cursors.scale-x-plot.step2");

    choosePlotStep.setTitleId("controllers.scale-x-plot.choosePlot");
    chooseParameterStep.setTitleId("controllers.scale-x-plot.chooseParameter");
  }

  @Override
  protected ScriptSource buildScript(ScalarFunction1 func, ICanvasObject parameter)
  {
    return ScriptSource.expressionOf(
      func.getUid() + "( " + func.getVariableName() + " * " + parameter.getUid() + " )");
  }
}
