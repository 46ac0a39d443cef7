/*
 * Creates the intersection points of two parametric curves picked in turn. The second step
 * combines a curve type filter with ONLY_UNIQUE, and moving to it fixes the target frame. When
 * that step completes, GlueFactory produces the points and each one is pushed as an argument.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.List;

import app.objectfilter.AndFilter;
import app.objectfilter.TypeFilter;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.GlueFactory;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;

public class IntersectionPointController extends FsmController
{
	private final Step firstCurveStep =
			new ObjectSelectionStep("select-first-curve", "controllers.curveintersection.Curve1", "cursors.intersection.curve1", IParametricCurveObject.class);

	private final Step secondCurveStep =
			new ObjectSelectionStep("select-second-curve", "controllers.curveintersection.Curve2", "cursors.intersection.curve2", new AndFilter(new TypeFilter(IParametricCurveObject.class), ONLY_UNIQUE));

	public IntersectionPointController()
	{
		super("intersection-point", "undo.create.point", true);
		addSteps(firstCurveStep, secondCurveStep);
		addTransition(firstCurveStep, BaseStep.COMPLETED, secondCurveStep);
		addFinalTransition(secondCurveStep, BaseStep.COMPLETED);
	}

	@Override
	protected void onStepCompleted(Object nextStep)
	{
		// Runs on the transition out of the first step, after the first curve is recorded and
		// before the second is chosen.
		if (nextStep == secondCurveStep)
		{
			fixTargetFrame();
		}

		if (isFinished())
		{
			IParametricCurveObject curve1 = ((IParametricCurveObject) getArgument(0, 0));
			IParametricCurveObject curve2 = ((IParametricCurveObject) getArgument(1, 0));
			IPointObject[] created = GlueFactory.createIntersectionPoints(getActiveSheet(), curve1, curve2);

			// Every returned point is pushed, so the number of arguments follows the number of
			// intersections the factory produced, which can be none.
			for (int j = 0; j < created.length; j++)
			{
				pushArgument(created[j]);
			}
		}
	}

	@Override
	protected String getDescription()
	{
		List list = getArguments(1);
		// The depth-1 arguments are the second curve and then the points created from it.
		list = list.subList(1, list.size());
		return ResourceManager.formatForItems(descriptionFormat, list);
	}
}
