/*
 * Single-step plot transformation whose new function calls inverse on the chosen plot's function,
 * its variable name and the chosen locus.
 */
package app.plot;

import locus.LocusObject;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;

public class InversePlot extends SingleStepPlotTransformation
{
  public static final String TYPE_ID = "inverse-plot";

  public InversePlot()
  {
    super(TYPE_ID, "undo.create.inverse-plot");

    choosePlotStep.setTitleId("controllers.inverse-plot.choosePlot");
    choosePlotStep.setCursorId("cursors.inverse-plot.step1");
  }

  /**
   * For function uid f, variable x and locus uid L the script reads "inverse( f; x; L )", with
   * semicolons as argument separators.
   */
  @Override
  protected ScriptSource buildScript(ScalarFunction1 func, LocusObject locus)
  {
    return ScriptSource.expressionOf("inverse( " + func.getUid() + "; " + 
      func.getVariableName() + "; " + locus.getUid() + " )");
  }
}
