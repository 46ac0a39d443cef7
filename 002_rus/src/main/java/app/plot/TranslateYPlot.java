/*
 * Two-step transformation that shifts a plot vertically: the new function adds the parameter to
 * the source function's value.
 */
package app.plot;

import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;

public class TranslateYPlot extends PlotTransformation
{
  public static final String TYPE_ID = "translate-y-plot";

  public TranslateYPlot()
  {
    super(TYPE_ID, "undo.create.translate-y-plot");

    choosePlotStep.setCursorId("cursors.translate-y-plot.step1");
    chooseParameterStep.setCursorId("cursors.translate-y-plot.step2");

    choosePlotStep.setTitleId("controllers.translate-y-plot.choosePlot");
    chooseParameterStep.setTitleId("controllers.translate-y-plot.chooseParameter");
  }

  @Override
  protected ScriptSource buildScript(ScalarFunction1 func, ICanvasObject parameter)
  {
    return ScriptSource.expressionOf(
      func.getUid() + "( " + func.getVariableName() + " ) + " + parameter.getUid());
  }
}
