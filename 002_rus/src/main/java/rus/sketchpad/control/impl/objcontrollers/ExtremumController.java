/*
 * Creates points glued to extremums of locus curves. Interactively, a step that completes on any
 * input leads to a curve selection step, and the preview point follows the extremum nearest to the
 * mouse. executeOnSelection instead adds a point at every extremum of every selected locus and
 * commits them as one transaction, with a single or group description.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.objectfilter.TypeFilter;
import command.Transaction;
import glue.ContinuityChooseStrategy;
import glue.ExtremumPointGlue;
import locus.LocusObject;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.PreviewStep;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.AnyInputCompleteStep;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;

public class ExtremumController extends PreviewStep
{
  private static final TypeFilter curveFilter = new TypeFilter(LocusObject.class);

  private final AnyInputCompleteStep fictiveStep;
  private final ObjectSelectionStep pointOnCurveStep;

  public ExtremumController()
  {
    super("extremum", "undo.create.extremum", "undo.create.extremum.group", false);

    fictiveStep = new AnyInputCompleteStep("fictive-step", "controllers.extremum.point", "cursors.extremum.step1");
    pointOnCurveStep = new ConnectorSelectStep(this, "point-on-curve", "controllers.extremum.point",
        "cursors.extremum.step1", curveFilter);

    addSteps(fictiveStep, pointOnCurveStep);
    addTransition(fictiveStep, BaseStep.COMPLETED, pointOnCurveStep);
    addFinalTransition(pointOnCurveStep, BaseStep.COMPLETED);

    // Arity is set to one.
    setArity(1);
  }

  /**
   * An index of -1 means no extremum was found, and the point is hidden instead of glued. An
   * existing extremum glue is reused: its locus is swapped only if it differs, and its continuity
   * strategy is moved to the mouse location or replaced with a new one.
   */
  void glueToExtremum(LocusObject curve, IPointObject point, Vector2D mouseLocation)
  {
    int index = ExtremumPointGlue.nearestExtremumIndex(curve, mouseLocation);
    if (index == -1)
      point.setVisibility(Visibility.SUPERHIDDEN);
    else {
      if (point.getGlue() instanceof ExtremumPointGlue) {
        ExtremumPointGlue eglue = (ExtremumPointGlue)point.getGlue();
        if (eglue.getLocus() != curve)
          eglue.setLocus(curve);
        if (eglue.getChoiceStrategy() instanceof ContinuityChooseStrategy) {
          ((ContinuityChooseStrategy)eglue.getChoiceStrategy()).setLocation(mouseLocation);
          eglue.setIndex(0);
        }
        else
          eglue.setChoiceStrategy(new ContinuityChooseStrategy(mouseLocation));
      }
      else {
        // A new glue starts at the nearest index, then gets a location-based strategy and index 0,
        // the same end state as the reuse path.
        ExtremumPointGlue eglue = new ExtremumPointGlue(curve, index);
        eglue.setChoiceStrategy(new ContinuityChooseStrategy(mouseLocation));
        eglue.setIndex(0);
        point.setGlue(eglue);
      }
      point.setVisibility(Visibility.VISIBLE);
    }
  }

  protected IPointObject createPointPreview(IPointObject mousePosition)
  {
    ISheet sheet = getSheet();

    // During curve selection a hidden point at the origin is made the step preview on every call.
    if (getCurrentState() == pointOnCurveStep) {
      IPointObject point = ComponentFactory.createPoint(sheet);
      ComponentFactory.setFreeLocation(point, Vector2D.ZERO);
      point.setVisibility(Visibility.SUPERHIDDEN);
      setCurrentStepPreview(point);
      return point;
    }
    if (isFinished()) {
      // After completion, argument 1 holds the locus in overload 0 and the mouse location in
      // overload 1.
      LocusObject locus = (LocusObject)getArgument(1, 0);
      Vector2D mouseLocation = (Vector2D)getArgument(1, 1);
      // The preview point is created only once and then re-glued on later calls.
      if (currentStepPreview == null) {
        IPointObject point = ComponentFactory.createPoint(sheet);
        ComponentFactory.setFreeLocation(point, Vector2D.ZERO);
        setCurrentStepPreview(point);
      }
      glueToExtremum(locus, (IPointObject)currentStepPreview, mouseLocation);
    }

    // The mouse position is returned unchanged in both branches.
    return mousePosition;
  }

  @Override
  protected boolean executeOnSelection(ActionControllerEvent actionControllerEvent)
  {
    List selection = getActiveSheet().getSelection().list();
    // With an empty selection nothing is done and interactive mode is left as it was.
    if (selection.isEmpty())
      return false;

    setInteractiveMode(false);

    List newPoints = new ArrayList();
    for(Iterator it = selection.iterator(); it.hasNext(); ) {
      ICanvasObject object = (ICanvasObject)it.next();
      // A single non-locus object aborts the whole batch through reset, even after points for
      // earlier loci were added.
      if (!(object instanceof LocusObject)) {
        reset();
        return false;
      }
      LocusObject locus = (LocusObject)object;
      Vector2D[] extremums = ExtremumPointGlue.extremum(locus.getCurve());
      // One point per extremum index. Example: two loci with 2 and 3 extremums yield 5 points and
      // the group description formatted with 5.
      for(int i = 0; i < extremums.length; i ++) {
        IPointObject point = ComponentFactory.createPoint(getActiveSheet());
        ExtremumPointGlue glue = new ExtremumPointGlue(locus, i);
        point.setGlue(glue);
        newPoints.add(point);
        addObject(point, locus.getOwner());
      }
    }
    if (newPoints.isEmpty())
      return false;

    if (newPoints.size() == 1) {
      IPointObject point = (IPointObject)newPoints.get(0);
      getTransaction().commitWithUid(ResourceManager.format(descriptionFormat, point));
    }
    else
      getTransaction().commitWithUid(ResourceManager.format(groupDescriptionFormat, newPoints.size()));

    return true;
  }

  @Override
  protected void onArgumentsSelected(Object[] objects)
  {
    Step step = getCurrentState();
    // A synthetic all-zero mouse move is fed to the current step, so it handles a move as soon as
    // the arguments are chosen.
    MouseEvent mouseEvent = new MouseEvent(getViewCanvas().getComponent(), 0, 0, 0, 0, 0, 0, false);
    step.mouseMoved(mouseEvent);
  }

  @Override
  public void cancel()
  {
    Transaction tx = getTransaction();
    // Reset happens only when the transaction holds changes, but the dispatcher is notified of
    // cancellation in every case.
    if (tx != null && !tx.isEmpty())
      reset();

    getActionDispatcher().constructionCanceled();
  }

  @Override
  protected ICanvasObject buildConstructionPreview(ICanvasObject mousePosition)
  {
    // The cast assumes the mouse position passed in is always a point object.
    return createPointPreview((IPointObject)mousePosition);
  }
}
