/*
 * Builds a line through the midpoint of a segment, either from a picked segment or from two picked
 * points. The first step moves to the second point step when it finds a point, and finishes at
 * once when it finds a curve that passes the segment filter. On the point path, entering the
 * second step adds a preview point and a result line glued to the first point and that preview. On
 * finishing, the line is either kept and rebound or created directly. previewPoint and resultLine
 * carry these objects between calls, and reset clears them.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.LineSegmentFilter;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointOrCurveStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.MiddlePointsTangentGlue;
import rus.sketchpad.model.impl.geom.lines.MiddleSegmentTangentGlue;

/**
 * Контроллер, который добавляет перпендикуляр в точке середины отрезка.
 *
 */

public class MiddlePerpendicularController extends FsmController
{
	private final SmartPointOrCurveStep segmentOrPointStep =
			new SmartPointOrCurveStep("segment-or-point", "controllers.middle-perpendicular.Point1", "cursors.middle-perpendicular.step1");
	private final Step secondPointStep;
	transient IPointObject previewPoint;
	transient ILineObject resultLine;

	public MiddlePerpendicularController()
	{
		super("middle-perpendicular", "undo.create.middle-perpendicular", true);
		this.segmentOrPointStep.setAdditionalCurveFilter(new LineSegmentFilter());
		this.secondPointStep = new SmartPointStep("second-point",
				"controllers.middle-perpendicular.Point2",
				"cursors.middle-perpendicular.step2",
				new PreviewAdapter(this),
				new NotSelfUniqueFilter(this));

		// Различные транзакции в зависимости от типа объекта, выбранного на первом шаге
		addSteps(segmentOrPointStep, secondPointStep);
		addTransition(segmentOrPointStep, SmartPointOrCurveStep.POINT_FOUND, secondPointStep);
		addFinalTransition(segmentOrPointStep, SmartPointOrCurveStep.CURVE_FOUND);

		addFinalTransition(secondPointStep, BaseStep.COMPLETED);

		setArity(1);
	}

	@Override
	protected void onStepCompleted(Object nextStep)
	{
		if (nextStep == secondPointStep)
		{
			fixTargetFrame();

			ISheet sheet = getActiveSheet();
			IPointObject p1 = ((IPointObject) getArgument(0, 0));
			previewPoint = ComponentFactory.createPoint(sheet);
			addObject(previewPoint);
			resultLine = ComponentFactory.createLine(sheet, LineVariant.LINE);
			resultLine.setGlue(new MiddlePointsTangentGlue(p1, previewPoint));
			addObject(resultLine);
		}

		if (isFinished())
		{
			ISheet sheet = getActiveSheet();
			Object firstArg = getArgument(0, 0);
			if (firstArg instanceof IPointObject)
			{
				IPointObject p1 = ((IPointObject) firstArg);
				IPointObject p2 = ((IPointObject) getArgument(1, 0));

				// A null resultLine means the preview branch never ran for this construction, so
				// the line is built here from both picked points.
				if (resultLine == null)
				{
					resultLine = ComponentFactory.createLine(sheet, LineVariant.LINE);
					resultLine.setGlue(new MiddlePointsTangentGlue(p1, p2));
					addObject(resultLine);
				}
				else if (p2 != previewPoint)
				{
					(resultLine).setParent(1, p2);
					// The preview point only served as the line's second parent, so it is removed
					// once parent 1 refers to the picked p2.
					removeObject(previewPoint);
				}
			}
			else
			{
				// On the curve path the only argument is the segment, and a new line glued to it
				// is created.
				ILineObject line = ((ILineObject) firstArg);
				resultLine = ComponentFactory.createLine(sheet, LineVariant.LINE);
				resultLine.setGlue(new MiddleSegmentTangentGlue(line));
				addObject(resultLine);
			}
			pushArgument(resultLine);
		}
	}

	@Override
	protected void reset()
	{
		// Clearing both fields before the base reset keeps the null check on resultLine valid for
		// the next construction.
		previewPoint = null;
		resultLine = null;

		super.reset();
	}

	@Override
	protected String getDescription()
	{
		// With two argument levels both points are named. After the curve path only the segment is
		// named, and an empty string fills the second slot.
		if (getArgumentsDepth() == 2)
			return ResourceManager.format(descriptionFormat, getArgument(0, 0), getArgument(1, 0));
		else
			return ResourceManager.format(descriptionFormat, getArgument(0, 0), "");
	}
}
