/*
 * Creates rays that divide an angle, each glued to the angle's three points together with rayCount
 * and its own index. Before the state machine runs, performAction asks for rayCount in a spinner
 * dialog. The angle comes either from an existing angle object, which finishes the controller at
 * once, or from three points. On the point path, when onStepCompleted receives the third point
 * step, a temporary center point and the rays are created. At finish the rays are moved onto the
 * real third point. On the angle path the rays are created at finish from the angle's parents. All
 * rays are pushed as results, and reset clears the per-run state.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.StepEvent;
import rus.sketchpad.control.impl.fsm.steps.CompositeStep;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.dialogs.SpinnerDialog;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.ThreePointsNBisectorGlue;

/**
 * The following scripts are supported:
 * 		<dl>
 * 		<dt>Draw bisector with 3 clicks</dt>
 * 		<dd>tool button -&gt; point_1 -&gt; point_2 -&gt; point_3</dd>
 * 		<dt>Use angle from model</dt>
 * 		<dd>tool button -&gt; angle</dd>
 *      </dl>
 */
public class NBisectorController extends FsmController
{
	public static final String ENTER_N = "controllers.nbisector.enter_n";
	public static final String ENTER_N_TITLE = "controllers.nbisector.enter_n_title";
	/**
	 * The composite first step raises one of these to say which inner step completed, and each one
	 * selects a different transition.
	 */
	private static final StepEvent angleChosenState = new StepEvent(
			"ANGLE_CHOOSEN");

	private static final StepEvent pointChosenState = new StepEvent(
			"POINT_CHOOSEN");

	private final Step selectOrCreatePointStep = new SmartPointStep(
			"select-or-create-point", null, null);

	private final Step selectAngleStep = new ObjectSelectionStep(
			"select-angle", null, null, IAngleObject.class);

	private final CompositeStep pointOrAngleStep = new CompositeStep(
			"point-or-angle", "controllers." + "nbisector" + ".firstPoint",
			"cursors." + "nbisector" + ".step1", selectAngleStep,
			selectOrCreatePointStep);

	private final Step secondPointStep = new SmartPointStep("second-point",
			"controllers." + "nbisector" + ".secondPoint", "cursors."
					+ "nbisector" + ".step2", ONLY_UNIQUE);

	private final Step thirdPointStep = new SmartPointStep("second-point",
			"controllers." + "nbisector" + ".thirdPoint", "cursors."
					+ "nbisector" + ".step3", new OwnerPreviewSource(this),
			new ExcludingUniqueFilter(this));

	/**
	 * Created when onStepCompleted receives the third point step. At finish, if the chosen third
	 * point is a different object, the rays are rebound to it and this point is removed.
	 */
	transient IPointObject centerPoint;

	/**
	 * Stays empty on the angle path, which is how the finish code tells the two paths apart.
	 */
	transient List bisectorRays = new ArrayList();

	/**
	 * The number of rays created is rayCount - 1, with indices 1 to rayCount - 1. The default 7
	 * gives six rays.
	 */
	private int rayCount = 7;

	public NBisectorController()
	{
		super("nbisector", "undo.create." + "nbisector");
		addSteps(pointOrAngleStep, secondPointStep, thirdPointStep);
		pointOrAngleStep.addTransition(selectOrCreatePointStep,
				BaseStep.COMPLETED, pointChosenState);
		pointOrAngleStep.addTransition(selectAngleStep, BaseStep.COMPLETED,
				angleChosenState);
		// Picking an existing angle ends the controller directly. Picking a point moves on to the
		// second and third points.
		addFinalTransition(pointOrAngleStep, angleChosenState);
		addTransition(pointOrAngleStep, pointChosenState, secondPointStep);
		addTransition(secondPointStep, BaseStep.COMPLETED, thirdPointStep);
		addFinalTransition(thirdPointStep, BaseStep.COMPLETED);
	}

	@Override
	public void performAction(ActionControllerEvent ev)
	{
		getActionDispatcher();
		// Only OK stores the entered value in rayCount and starts the normal action. Any other
		// close cancels the controller.
		SpinnerDialog dialog = new SpinnerDialog(SwingFormUtils.getRootFrame(), ResourceManager
				.getString(ENTER_N_TITLE), ResourceManager.getString(ENTER_N),
				2, 99, 2, 1);
		dialog.setVisible(true);
		if (dialog.wasOkPressed())
		{
			rayCount = ((Integer)dialog.getReturnValue()).intValue();
			super.performAction(ev);
		}
		else
		{
			cancel();
		}
	}

	@Override
	protected void onStepCompleted(Object step)
	{
		if (step == secondPointStep)
			fixTargetFrame();
		if (step == thirdPointStep)
		{
			ISheet sheet = getActiveSheet();

			IPointObject point1 = (IPointObject)getArgument(0, 0);
			IPointObject point2 = (IPointObject)getArgument(1, 0);

			centerPoint = ComponentFactory.createPoint(sheet);
			addObject(centerPoint);

			// Each ray's glue gets index i out of rayCount. For example, rayCount 3 creates rays
			// with i = 1 and i = 2.
			for (int i = 1; i < rayCount; i++)
			{
				ILineObject ray = ComponentFactory.createLine(sheet,
						LineVariant.RAY);
				ray.setGlue(new ThreePointsNBisectorGlue(point1, point2,
						centerPoint, true, rayCount, i));
				addObject(ray);
				bisectorRays.add(ray);
			}
		}

		if (isFinished())
		{
			ISheet sheet = getActiveSheet();

			IPointObject point1;
			IPointObject point2;
			IPointObject point3;

			// On the angle path the three vertices are the first three parents of the angle's
			// glue, taken in that order.
			if (getArgument(0, 0) instanceof IAngleObject)
			{
				List parents = ((IAngleObject)getArgument(0, 0)).getGlue()
						.getParents();

				point1 = (IPointObject)parents.get(0);
				point2 = (IPointObject)parents.get(1);
				point3 = (IPointObject)parents.get(2);
			}
			else
			{
				point1 = (IPointObject)getArgument(0, 0);
				point2 = (IPointObject)getArgument(1, 0);
				point3 = (IPointObject)getArgument(2, 0);
			}

			// Empty only when the third point step never ran, which means the angle path, so the
			// rays are created here from the three vertices.
			if (bisectorRays.isEmpty())
				for (int i = 1; i < rayCount; i++)
				{
					ILineObject ray = ComponentFactory.createLine(sheet,
							LineVariant.RAY);
					ray.setGlue(new ThreePointsNBisectorGlue(point1, point2,
							point3, true, rayCount, i));
					addObject(ray);
					bisectorRays.add(ray);
				}
			else if (point3 != centerPoint)
			{
				// Parent 2 of each ray is rebound to the chosen third point, and then the
				// temporary center point is removed from the model.
				for (Iterator i = bisectorRays.iterator(); i.hasNext();)
				{
					((ILineObject)i.next()).setParent(2, point3);
				}
				removeObject(centerPoint);
			}
			// Every ray becomes a result argument.
			for (Iterator i = bisectorRays.iterator(); i.hasNext();)
				pushArgument(i.next());
		}
	}

	@Override
	protected void reset()
	{
		// Per-run fields are cleared before the base reset, so the next run starts with no rays
		// and can take either path.
		centerPoint = null;
		bisectorRays.clear();
		super.reset();
	}

	@Override
	protected String getDescription()
	{
		// Three argument levels mean the three-point path. Otherwise only the angle at (0, 0) is
		// named.
		if (getArgumentsDepth() == 3)
			return ResourceManager.format(descriptionFormat, getArgument(0, 0),
					getArgument(1, 0), getArgument(2, 0));
		return ResourceManager.format(descriptionFormat, getArgument(0, 0));
	}
}
