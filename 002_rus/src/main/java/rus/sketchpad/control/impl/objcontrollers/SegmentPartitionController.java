/*
 * Divides a segment into partitionCount equal parts by creating partitionCount minus one points,
 * after performAction asks for the count in a spinner dialog. The first step either finds a
 * segment and finishes, placing points on it by curve parameter, or finds a point and moves to a
 * second point step. On that point path, a preview point and weighted points between the first
 * point and the preview are added as soon as the second step begins. On finishing, the points are
 * rebound to the chosen second point when needed and each one is pushed as an argument.
 * partitionPoints and previewPoint carry state between steps, and reset clears them.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.objectfilter.LineSegmentFilter;
import glue.CenterOfInertiaGlue;
import glue.CurveFixedGlue;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointOrCurveStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.dialogs.SpinnerDialog;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;

/**
 * Контроллер, который делит отрезок на равные части
 *
 */

public class SegmentPartitionController extends FsmController
{
	public static final String TYPE_ID = "segmentpartition";

	/**
	 * Текст запроса количества частей разделения в диалоге
	 */
	public static final String ENTER_N = "controllers.segmentpartition.enter_n";

	/**
	 * Заголовок диалога запроса количества частей разделения
	 */
	public static final String ENTER_N_TITLE = "controllers.segmentpartition.enter_n_title";

	/**
	 * Шаг выбора отрезка или первой точки.
	 */
	private final SmartPointOrCurveStep segmentOrPointStep = new SmartPointOrCurveStep(
			"segment-or-point",
			"controllers.segmentpartition.firstPoint",
			"cursors.segmentpartition.step1");

	/**
	 * Шаг выбора второй точки.
	 */
	private final Step selectPointStep;

	/**
	 * Номер части на которую дробим отрезок.
	 * На экране показываем n-1 точку
	 */
	private int partitionCount;

	/**
	 * Переменная используемая для хранения временной точки
	 */
	transient IPointObject previewPoint;

    /**
     * Массив созданных точек
	 */
	transient List partitionPoints;

	public SegmentPartitionController()
	{
		super(TYPE_ID, "undo.create.segmentpartition");

		this.segmentOrPointStep.setAdditionalCurveFilter(new LineSegmentFilter());
		this.selectPointStep = new SmartPointStep(
				"select-point",
				"controllers.segmentpartition.secondPoint",
				"cursors.segmentpartition.step2",
				new ConstructionPreviewAdapter(this),
				new UniqueExclusionFilter(this));

		// The default of 7 applies until a dialog is confirmed. reset does not restore it, so a
		// confirmed count carries over to later constructions.
		this.partitionCount = 7;
		// The list is created once here; reset clears it rather than replacing it.
		partitionPoints = new ArrayList();

		// Различные транзакции в зависимости от типа объекта, выбранного на первом шаге
		addSteps(segmentOrPointStep, selectPointStep);
		addTransition(segmentOrPointStep, SmartPointOrCurveStep.POINT_FOUND, selectPointStep);
		addFinalTransition(segmentOrPointStep, SmartPointOrCurveStep.CURVE_FOUND);

		addFinalTransition(selectPointStep, BaseStep.COMPLETED);
	}

	/**
	 * При получении события от пользователя показываем диалог с запросом на количество, на которое нужно разделить отрезок
	 *
	 * @param actionEvent событие
	 */
	@Override
	public void performAction(ActionControllerEvent actionEvent)
	{
		SpinnerDialog dlg = new SpinnerDialog(
				SwingFormUtils.getRootFrame(),
				ResourceManager.getString(ENTER_N_TITLE),
				ResourceManager.getString(ENTER_N),
				2, 99, 2, 1
		);
		dlg.setVisible(true);

		// Only a confirmed dialog starts the construction through the base class; cancelling ends
		// it through cancel instead.
		if (dlg.wasOkPressed())
		{
			partitionCount = ((Integer) dlg.getReturnValue()).intValue();
			super.performAction(actionEvent);
		}
		else
		{
			cancel();
		}
	}

	@Override
	protected void onStepCompleted(Object nextStep)
	{
		if (nextStep == selectPointStep)
		{
			fixTargetFrame();

			ISheet sheet = getActiveSheet();
			IPointObject pt1 = ((IPointObject) getArgument(0, 0));
			previewPoint = ComponentFactory.createPoint(sheet);
			addObject(previewPoint);

			// For n = 4 the loop runs for i = 1, 2 and 3 and gives the weights (0.75, 0.25), (0.5,
			// 0.5) and (0.25, 0.75) on the first point and the preview point. These three points
			// split the span into four equal parts.
			for (double i = 1.0; i < partitionCount; i++)
			{
				double x2 = i / partitionCount;
				double x1 = 1.0 - x2;
				IPointObject copyPoint = ComponentFactory.createPoint(sheet);
				double[] xs_copyPoint = {x1, x2};
				IPointObject[] points = {pt1, previewPoint};
				copyPoint.setGlue(new CenterOfInertiaGlue(points, xs_copyPoint));
				addObject(copyPoint);
				partitionPoints.add(copyPoint);
			}
		}

		if (isFinished())
		{
			ISheet sheet = getActiveSheet();
			Object firstArg = getArgument(0, 0);
			IPointObject pt2 = null;

			if (firstArg instanceof IPointObject)
			{
				IPointObject pt1 = ((IPointObject) firstArg);
				pt2 = ((IPointObject) getArgument(1, 0));

				// An empty list means the preview branch did not run, so the points are built here
				// directly from the two chosen points.
				if (partitionPoints.isEmpty())
				{
					for (double i = 1.0; i < partitionCount; i++)
					{
						double x2 = i / partitionCount;
						double x1 = 1.0 - x2;
						IPointObject copyPoint = ComponentFactory.createPoint(sheet);
						double[] xs_copyPoint = {x1, x2};
						IPointObject[] points = {pt1, pt2};
						copyPoint.setGlue(new CenterOfInertiaGlue(points, xs_copyPoint));
						partitionPoints.add(copyPoint);
					}
				}
			}
			else  //если первый добавленный объект кривая
			{
				pt2 = null;
				IParametricCurveObject curve = null;
				curve = ((IParametricCurveObject) firstArg);

				if (partitionPoints.isEmpty())
				{
					for (double i = 1.0; i < partitionCount; i++)
					{
						// On the curve path each point is fixed at parameter t = i / n, so n = 4
						// gives t = 0.25, 0.5 and 0.75.
						double t = i / partitionCount;
						IPointObject point = ComponentFactory.createPoint(sheet);
						point.setGlue(new CurveFixedGlue(curve, t));
						partitionPoints.add(point);
					}
				}
			}

			// On the curve path, pt2 and previewPoint are both null and nothing is rebound. On the
			// point path, a chosen point other than the preview replaces parent 1 of every
			// partition point, and then the preview is removed.
			if (!partitionPoints.isEmpty() && pt2 != previewPoint)
			{
				final Iterator iter = partitionPoints.iterator();
				while (iter.hasNext())
				{
					IPointObject pt = (IPointObject) iter.next();
					pt.setParent(1, pt2);
				}
				removeObject(previewPoint);
			}

			final Iterator iter = partitionPoints.iterator();
			while (iter.hasNext())
			{
				IPointObject pt = (IPointObject) iter.next();
				pushArgument(pt);
			}
		}
	}

	@Override
	protected void reset()
	{
		previewPoint = null;
		partitionPoints.clear();

		super.reset();
	}

	@Override
	protected String getDescription()
	{
		// A single argument level means the segment path, so an empty string fills the second
		// slot.
		if (getArgumentsDepth() == 2)
			return ResourceManager.format(descriptionFormat, getArgument(0, 0), getArgument(1, 0));
		else
			return ResourceManager.format(descriptionFormat, getArgument(0, 0), "");
	}
}
