/*
 * Drives a three-step construction that picks a circle, then a start point, then an end point, and
 * builds an arc glued to the circle through the two points. The inherited preview machinery calls
 * buildConstructionPreview, which forwards to createArc. While the end step is active, a free
 * point created by createArc is recorded as the step preview and stands in for the end point, and
 * the end step is handed a PreviewSource built on this controller. Once the state machine
 * finishes, createArc swaps that preview point for the point actually picked. toArgumentSets
 * accepts the three objects in several orders and normalises them to circle, start, end.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import circle.CircleTwoPointsArcGlue;
import rus.sketchpad.control.impl.fsm.PreviewSource;
import rus.sketchpad.control.impl.fsm.PreviewStep;
import rus.sketchpad.control.impl.fsm.State;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;

public class ArcCircleTwoPointsController extends PreviewStep
{
  public static final String TYPE_ID = "arc-circle-2points";

  private final ObjectSelectionStep circleStep = new ObjectSelectionStep("select-circle",
      "controllers.arc-circle-2points.circle", "cursors.arc-circle-2points.step1", ICircleObject.class);
  private final SmartPointStep firstPointStep = new SmartPointStep("arc-start",
      "controllers.arc-circle-2points.firstPoint", "cursors.arc-circle-2points.step2", ONLY_UNIQUE);
  private final SmartPointStep secondPointStep = new SmartPointStep("arc-end",
      "controllers.arc-circle-2points.secondPoint", "cursors.arc-circle-2points.step3", new PreviewSource(this), ONLY_UNIQUE);

  public ArcCircleTwoPointsController()
  {
    super(TYPE_ID, "undo.create.arc", true);

    addSteps(circleStep, firstPointStep, secondPointStep);

    // Steps run strictly in the order circle, start, end, and completing the end step finishes the
    // controller.
    addTransition(circleStep, BaseStep.COMPLETED, firstPointStep);
    addTransition(firstPointStep, BaseStep.COMPLETED, secondPointStep);
    addFinalTransition(secondPointStep, BaseStep.COMPLETED);
  }

  protected IArcObject createArc(IArcObject currentPreview)
  {
    ISheet sheet = getSheet();
    State currentState = getCurrentState();
    IArcObject result = currentPreview;

    // Entering the start-point step only fixes the target frame, and the preview passed in is
    // returned unchanged.
    if (currentState == firstPointStep) {
      fixTargetFrame();

    } else if (currentState == secondPointStep) {
      // Argument level 0 holds the circle and level 1 the start point, matching the step order set
      // in the constructor.
      final ICircleObject cirObj = (ICircleObject) getArgument(0, 0);
      final IPointObject startPoint = (IPointObject) getArgument(1, 0);

      final IPointObject preview = ComponentFactory.createPoint(sheet);
      ComponentFactory.setFreeLocation(preview, startPoint.getVector());
      setCurrentStepPreview(preview);

      // This path returns the new arc at once, skipping the replacement below.
      result = ComponentFactory.createArc(sheet);
      result.setGlue(new CircleTwoPointsArcGlue(cirObj, startPoint, preview));
      return result;
    }

    // After finishing, level 2 holds the chosen end point; if it is not the preview point, the
    // arc's parent at index 2 (the preview's slot in the glue) is rebound to it and the preview
    // point is removed, while picking the preview itself keeps it as the end point.
    if(isFinished()){
      // Заменяем точку предпросмотра на выбранную точку
      IPointObject preview = (IPointObject) getCurrentStepPreview();
      IPointObject pickedPoint = (IPointObject) getArgument(2, 0);

      if (preview != pickedPoint ) {
        result.setParent(2, pickedPoint);
        removeObject(preview);
      }

    }

    return result;
  }

  @Override
  protected Collection toArgumentSets(List args)
  {
    // Anything other than exactly three objects yields no argument set.
    if (args.size() != 3) {
      return Collections.emptyList();
    }

    ICanvasObject oc = (ICanvasObject) args.get(0);
    ICanvasObject os = (ICanvasObject) args.get(1);
    ICanvasObject oe = (ICanvasObject) args.get(2);

    // Each accepted order becomes circle, start, end: point A, circle C, point B gives {C, A, B},
    // and A, B, C with the circle last also gives {C, A, B}; other combinations give an empty
    // list.
    if (oc instanceof ICircleObject && os instanceof IPointObject && oe instanceof IPointObject) {
      return Collections.singletonList(new Object[]{oc, os, oe});
    }

    if (oc instanceof IPointObject && os instanceof ICircleObject && oe instanceof IPointObject) {
      return Collections.singletonList(new Object[]{os, oc, oe});
    }

    if (oe instanceof ICircleObject && oc instanceof IPointObject && os instanceof IPointObject) {
      return Collections.singletonList(new Object[]{oe, oc, os});

    } else {
      return Collections.emptyList();
    }
  }

  @Override
  protected ICanvasObject buildConstructionPreview(ICanvasObject outputPreview)
  {
    // The output preview is cast to an arc and run through createArc, which returns it, returns a
    // newly glued arc, or rebinds its end point.
    return createArc((IArcObject) outputPreview);
  }
}
