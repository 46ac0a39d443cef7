/*
 * Creates a circle from a center point and a segment whose length sets the radius, in two steps: a
 * point step, then a GlueTargetStep limited by LineSegmentFilter. A ready-made selection is put in
 * point-then-segment order by both performAction and toArgumentSets. In interactive mode,
 * completing the radius step creates a fresh circle. On finish, the circle is glued with
 * PointRadiusGlue, added to the center's owner, pushed as an argument, and given a center label.
 * The circle and centerPoint fields are shared between onStepCompleted, getDescription and reset.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.objectfilter.LineSegmentFilter;
import circle.PointRadiusGlue;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Visibility;

public class CirclePointRadiusController extends FsmController
{
	public static final String TYPE_ID = "circle-point-radius"; //$NON-NLS-1$

	/**
	 * Center point step input
	 */
	private final SmartPointStep centerPointStep = new SmartPointStep("center-point", //$NON-NLS-1$
		"controllers.circlepointsegment.Center", //$NON-NLS-1$
		"cursors.circle-point-segment.step1"); //$NON-NLS-1$

	/**
	 * Radius segment step input
	 */
	private final ObjectSelectionStep segmentRadiusStep = new GlueTargetStep(
		this,
		"segment-radius", //$NON-NLS-1$
		"controllers.circlepointsegment.Radius", //$NON-NLS-1$
		"cursors.circle-point-segment.step2", //$NON-NLS-1$
		CirclePointRadiusController.circleFilter);

	/**
	 * This field is static, so it is already set when the instance initializer of
	 * segmentRadiusStep above reads it, even though it is declared later.
	 */
	private static final LineSegmentFilter circleFilter = new LineSegmentFilter();

	/**
	 * Holds the circle between the radius step and the finish, and reset clears it.
	 */
	transient ICircleObject circle = null;

	transient IPointObject centerPoint = null;

	public CirclePointRadiusController()
	{
		super("circle-point-radius", "undo.create.circle", true); //$NON-NLS-1$ //$NON-NLS-2$

		addSteps(centerPointStep, segmentRadiusStep);
		addTransition(centerPointStep, BaseStep.COMPLETED, segmentRadiusStep);
		addFinalTransition(segmentRadiusStep, BaseStep.COMPLETED);
	}

	/**
	 * Puts a selected point ahead of a selected segment
	 */
	@Override
	public void performAction(ActionControllerEvent evt)
	{
		ISelection select = getActiveSheet().getSelection();
		List list = select.list();
		// Only the first two selected objects are looked at, and any further ones are left in
		// place.
		if(list.size() >= 2)
		{
			ICanvasObject object1 = (ICanvasObject) list.get(0);
			ICanvasObject object2 = (ICanvasObject) list.get(1);

			// For example, a selection [segment, point] becomes [point, segment], while [point,
			// segment] or two points are left as they are.
			if(circleFilter.evaluate(object1) && (object2 instanceof IPointObject))
			{
				select.replaceWith(Arrays.asList(new ICanvasObject[] {object2, object1}));
			}
		}
		// The superclass action always runs, whether or not the selection was reordered.
		super.performAction(evt);
	}

	/**
	 * Resets controller
	 */
	@Override
	protected void reset()
	{
		centerPoint = null;
		circle = null;
		// The fields are cleared before the superclass reset, so a restarted construction does not
		// reuse the old circle.
		super.reset();
	}

	/**
	 * Creates the circle once the center and the radius segment are fetched
	 */
	@Override
	protected void onStepCompleted(Object state)
	{
		final ISheet sheet = getActiveSheet();

		if(isFinished())
		{
			IPointObject centerPointObject = (IPointObject) getArgument(0, 0);
			ILineObject segment = (ILineObject) getArgument(1, 0);

			// construct circle
			if(circle == null)
			{
				circle = ComponentFactory.createCircle(sheet);
			}
			else
			{
				// make circle visible
				circle.setVisibility(Visibility.VISIBLE);
			}

			// The glue ties the circle to both inputs, so it follows later moves of the center
			// point or changes to the segment.
			circle.setGlue(new PointRadiusGlue(centerPointObject, segment));

			// add new circle to owner of center point
			addObject(circle, centerPointObject.getOwner());

			// add circle
			pushArgument(circle);

			// ensure we have center label attached
			TwoPointCircleController.ensureCenterLabel(centerPointObject, sheet, getTransaction());
		}

		// second step
		if(state == segmentRadiusStep && isInteractiveMode())
		{
			// arg0 - is the center point
			centerPoint = (IPointObject) getArgument(0, 0);

			circle = ComponentFactory.createCircle(sheet);
		}
	}

	@Override
	protected String getDescription()
	{
		getArguments(1);
		// The description is formatted with the current circle, which may be null before any
		// circle has been created.
		return ResourceManager.format(descriptionFormat, circle);
	}

	/**
	 * Orders a selected point and radius segment as the arguments
	 */
	@Override
	protected Collection toArgumentSets(List unpacked)
	{
		// Anything other than exactly two unpacked objects yields no argument set.
		if(unpacked.size() != 2)
		{
			return Collections.EMPTY_LIST;
		}

		ICanvasObject object1 = (ICanvasObject) unpacked.get(0);
		ICanvasObject object2 = (ICanvasObject) unpacked.get(1);

		// order
		if(object1 instanceof IPointObject && circleFilter.evaluate(object2))
		{
			return Collections.singletonList(new Object[] {object1, object2});
		}
		else
		if(object2 instanceof IPointObject && circleFilter.evaluate(object1))
		{
			return Collections.singletonList(new Object[] {object2, object1});
		}
		else
		{
			return Collections.EMPTY_LIST;
		}
	}
}
