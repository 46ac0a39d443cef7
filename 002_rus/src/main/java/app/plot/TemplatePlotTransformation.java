/*
 * Single-step transformation whose expression comes from a format template given at construction,
 * along with its title key and cursor id.
 */
package app.plot;

import locus.LocusObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;

public class TemplatePlotTransformation extends SingleStepPlotTransformation
{
  private static final Log log = LogFactory
    .getLog(TemplatePlotTransformation.class);

  private final String template;

  public TemplatePlotTransformation(String typeId, String undoCreateKey,
    String titleKey, String cursorId, String template)
  {
    super(typeId, undoCreateKey);

    choosePlotStep.setTitleId(titleKey);
    choosePlotStep.setCursorId(cursorId);

    this.template = template;
  }

  @Override
  protected ScriptSource buildScript(ScalarFunction1 func, LocusObject locus)
  {
    return ScriptSource.expressionOf(String.format(
      template, func.getUid(), func.getVariableName()));
  }
}
