/*
 * Two-step transformation that shifts a plot horizontally: the new function evaluates the source
 * function at its variable plus the parameter.
 */
package app.plot;

import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;

public class TranslateXPlot extends PlotTransformation
{
  public static final String TYPE_ID = "translate-x-plot";

  public TranslateXPlot()
  {
    super(TYPE_ID, "undo.create.translate-x-plot");

    choosePlotStep.setCursorId("cursors.translate-x-plot.step1");
    chooseParameterStep.setCursorId("cursors.translate-x-plot.step2");

    choosePlotStep.setTitleId("controllers.translate-x-plot.choosePlot");
    chooseParameterStep.setTitleId("controllers.translate-x-plot.chooseParameter");
  }

  @Override
  protected ScriptSource buildScript(ScalarFunction1 func, ICanvasObject parameter)
  {
    return ScriptSource.expressionOf(
      func.getUid() + "( " + func.getVariableName() + " + " + parameter.getUid() + " )");
  }
}
