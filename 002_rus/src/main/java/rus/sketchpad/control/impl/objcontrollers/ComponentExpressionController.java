/*
 * Creates a free-standing expression object sized by a rectangle dragged on the canvas, then
 * passes it to an edit step. When onStepCompleted reports the edit step, the rectangle from
 * argument level 0 is enlarged to at least 30 by 30 and converted to logical coordinates. The
 * expression's origin goes at the rectangle's minimum x and maximum y in logical coordinates, and
 * the object is added to the target frame, pushed as an argument and given to the edit step. A
 * finished run with Boolean.FALSE at level 1 resets the controller.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.steps.EditObjectStep;
import rus.sketchpad.control.impl.fsm.steps.RectangleDragStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.ExpressionTemplate;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.styles.ComponentStyle;

public class ComponentExpressionController extends FsmController
{
  public static final String EXPRESSION_FACTORY_TYPE_ID = "component-expression";

  private final Step selectRectStep = new RectangleDragStep("select-rect",
      "controllers.expression", "cursors.expression");

  private final EditObjectStep editExpressionStep = new EditObjectStep(
      "edit-expression", "controllers.expression","cursors.expression");

  public ComponentExpressionController()
  {
    super(EXPRESSION_FACTORY_TYPE_ID, "undo.add.description");

    addSteps(selectRectStep, editExpressionStep);

    addTransition(selectRectStep, BaseStep.COMPLETED, editExpressionStep);
    addFinalTransition(editExpressionStep, BaseStep.COMPLETED);
  }

  @Override
  protected void onStepCompleted(Object step)
  {
    if (step == editExpressionStep) {
      Rectangle rect = (Rectangle) getArgument(0, 0);

      // Width and height are raised to 30 independently, e.g. a 10 by 50 drag becomes 30 by 50.
      if (rect.getWidth() < 30) {
        rect.setSize(30, (int) rect.getHeight());
      }

      if (rect.getHeight() < 30) {
        rect.setSize((int) rect.getWidth(), 30);
      }

      // The origin uses logical coordinates, while the bounds set below keep the adjusted
      // screen-space width and height.
      Rectangle2D r = getTargetFrame().getSpace().toLogical(rect);
      ISheet sheet = getActiveSheet();
      InteractiveCanvasView canvas = getViewCanvas();

      // создаем текстовое поле вместо прямоугольника
      TextObject expression = ComponentFactory.createExpression(sheet);
      ExpressionTemplate template = sheet.getWorkbook().getConstructionDefaults().getExpressionTemplate();
      ((ExpressionGlue) expression.getGlue()).setResultFormatPattern(template.getCalculationFormat());
      expression.setOrigin(new Vector2D(r.getX(), r.getMaxY()));

      ((ComponentStyle) expression.getStyle()).setBounds(new Dimension((int) rect.getWidth(), (int) rect.getHeight()));

      addObject(expression, getTargetFrame());

      pushArgument(expression);
      canvas.traceObject(expression);
      editExpressionStep.setObject(expression);
    }

    // Only Boolean.FALSE at level 1 triggers the reset; any other value, including null, leaves
    // the state as it is.
    if (isFinished() && Boolean.FALSE.equals(getArgument(1, 0))) {
      reset();
    }
  }

  @Override
  protected String getDescription()
  {
    return ResourceManager.formatForObjects(descriptionFormat, getArgument(0, 1));
  }
}
