/*
 * Creates an angle object from three points chosen in order: first, center and last. The center
 * and last steps accept only points that pass ONLY_UNIQUE. After the center is chosen the target
 * frame is fixed, and on completion a ThreePointsGlue binds the new angle to the three points.
 * toArgumentSets trims candidate triples that are mirror images of each other.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.objectfilter.AndFilter;
import app.objectfilter.TypeFilter;
import angle.ThreePointsGlue;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.IPointObject;

public class ComponentAngleController extends FsmController
{
  private final Step firstPointStep;
  private final Step centerPointStep;
  private final Step lastPointStep;
  
  public ComponentAngleController()
  {
    // Command atomicity and order sensitivity are switched on right after the base construction.
    super("component-angle", "undo.create.angle", true);
    setCommandAtomicy(true);
    setOrderMakesSense(true);

    firstPointStep = new ObjectSelectionStep("first-point", "controllers.angle.FirstPoint", "cursors.angle.step1", IPointObject.class);
    centerPointStep = new ObjectSelectionStep("center-point", "controllers.angle.CenterPoint", "cursors.angle.step2", new AndFilter(new TypeFilter(IPointObject.class), ONLY_UNIQUE));
    lastPointStep = new ObjectSelectionStep("last-point", "controllers.angle.LastPoint", "cursors.angle.step3", new AndFilter(new TypeFilter(IPointObject.class), ONLY_UNIQUE));

    addSteps(firstPointStep, centerPointStep, lastPointStep);
    addTransition(firstPointStep, BaseStep.COMPLETED, centerPointStep);
    addTransition(centerPointStep, BaseStep.COMPLETED, lastPointStep);
    addFinalTransition(lastPointStep, BaseStep.COMPLETED);
  }

  @Override
  protected void onStepCompleted(Object lastStep)
  {
    // fixTargetFrame runs only when the center point step is the one that just completed.
    if (lastStep == centerPointStep)
      fixTargetFrame();

    if (isFinished()) {
      IPointObject a = (IPointObject)getArgument(0, 0);
      IPointObject b = (IPointObject)getArgument(1, 0);
      IPointObject c = (IPointObject)getArgument(2, 0);

      IAngleObject angle = ComponentFactory.createAngle(getActiveSheet());
      angle.setGlue(new ThreePointsGlue(a, b, c));
      pushArgument(angle);
    }
  }

  @Override
  protected String getDescription()
  {
    // The description uses the last overload of the third argument; it assumes that list is
    // non-empty.
    List lastOverload = getArguments(2);
    return ResourceManager.format(descriptionFormat, getArgument(2, lastOverload.size() - 1));
  }

  // drops one of each pair of triples that differ only by swapped end points
  @Override
  protected Collection toArgumentSets(List overload)
  {
    // The outer removal is followed by break because the inner iterator is abandoned at that
    // point. Example: with (P,Q,R) and (R,Q,P), the first triple matches the second and is
    // removed, and the second then finds no partner and stays. A triple whose first and last
    // elements are the same object matches itself and is removed as well.
    Collection removed = super.toArgumentSets(overload);
    for(Iterator it = removed.iterator(); it.hasNext(); ) {
      Object[] cand = (Object[])it.next();
      for(Iterator cit = removed.iterator(); cit.hasNext(); ) {
        Object[] src = (Object[])cit.next();
        if (cand[0] == src[2] && cand[2] == src[0] && cand[1] == src[1]) {
          it.remove();
          break;
        }
      }
    }

    return removed;
  }
}
