/*
 * Builds an angle measurement from three points picked one after another through point steps. When
 * the third step finishes, it optionally sticks labels on the three points. It then creates a text
 * expression that evaluates an angle formula over the points' uids and formats the result with the
 * workbook's angle units and format.
 */
package rus.sketchpad.control.impl.objcontrollers;

import command.Transaction;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.ExpressionTemplate;
import rus.sketchpad.model.impl.decorative.components.TextObject;

public class AngleBy3PointsController extends FsmController
{
  private final SmartPointStep firstPointStep;
  private final SmartPointStep secondPointStep;
  private final SmartPointStep thirdPointStep;

  public AngleBy3PointsController()
  {
    super("angleby3points", "undo.create.angleby3points");

    firstPointStep = new SmartPointStep("first-point", "controllers.angleby3points.firstPoint", "cursors.angleby3points.step1");
    // The second and third steps get ONLY_UNIQUE, while the first has no such filter.
    secondPointStep = new SmartPointStep("second-point", "controllers.angleby3points.secondPoint", "cursors.angleby3points.step2", ONLY_UNIQUE);
    thirdPointStep = new SmartPointStep("third-point", "controllers.angleby3points.thirdPoint", "cursors.angleby3points.step3", ONLY_UNIQUE);

    addSteps(firstPointStep, secondPointStep, thirdPointStep);
    // The steps form a fixed chain, first to second to third, and completing the third ends the
    // construction.
    addTransition(firstPointStep, BaseStep.COMPLETED, secondPointStep);
    addTransition(secondPointStep, BaseStep.COMPLETED, thirdPointStep);
    addFinalTransition(thirdPointStep, BaseStep.COMPLETED);
  }

  @Override
  protected void onStepCompleted(Object lastStep)
  {
    // Nothing happens on intermediate steps; all work is done once the final transition has fired.
    if (isFinished()) {
      ISheet sheet = getActiveSheet();

      // Argument index i holds the value chosen at step i, and overload 0 is the one used here.
      IPointObject a = (IPointObject)getArgument(0, 0);
      IPointObject b = (IPointObject)getArgument(1, 0);
      IPointObject c = (IPointObject)getArgument(2, 0);

      // Цепляемся к точкам
      if (getApplication().getConstructionDefaults().getLabelTemplate().isAutoLabelMeasured()) {
        // Labels go into the controller's current transaction, so they belong to the same undo
        // unit as the measurement.
        Transaction tx = getTransaction();
        ModelHelpers.stickLabel(a, a.getVector(), Visibility.VISIBLE, sheet, tx);
        ModelHelpers.stickLabel(b, b.getVector(), Visibility.VISIBLE, sheet, tx);
        ModelHelpers.stickLabel(c, c.getVector(), Visibility.VISIBLE, sheet, tx);
      }

      // Добавляем подпись – значение угла
      TextObject label = ComponentFactory.createExpression(sheet);
      String aUid = a.getUid();
      String bUid = b.getUid();
      String cUid = c.getUid();
      ExpressionGlue glue = (ExpressionGlue)label.getGlue();
      try {
        // Positional placeholders keep the order a, b, c inside the formula, and abs takes the
        // magnitude of the deg180 result.
        glue.setScriptAndFormula(ScriptSource.expressionOf(String.format("abs( deg180( %1$s; %2$s; %3$s ) )", aUid, bUid, cUid)));
      } catch (CantTransformSource e) {
        // The formula text is built here from uids, so a transform failure is reported as an
        // internal error rather than as user input.
        throw new Error("Code bug");
      }
      ExpressionTemplate template = sheet.getWorkbook().getConstructionDefaults().getExpressionTemplate();
      glue.setShowSuffix(true);
      glue.setSuffix(template.getAngleUnits());
      glue.setResultFormatPattern(template.getAngleFormat());
      // The label is pushed as an extra argument before it is placed in the target frame through
      // the view canvas.
      pushArgument(label);
      getTargetFrame().positionComponent(getViewCanvas(), label);
    }
  }

  @Override
  protected String getDescription()
  {
    return ResourceManager.format(descriptionFormat, getArgument(0, 0), getArgument(1, 0), getArgument(2, 0));
  }
}
