/*
 * Builds a line segment between two points with a live preview. Entering the second step creates a
 * temporary free point at the first point's position and registers it as the step's preview. It
 * then returns a segment glued to the first point and that temporary point. On finishing, the
 * segment is kept, and only its second endpoint is rebound if the user picked another point.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.PreviewSource;
import rus.sketchpad.control.impl.fsm.PreviewStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;

public class LineSegmentController extends PreviewStep
{
	public static final String TYPE_ID = "line-segment";

	private final SmartPointStep firstPointStep =
			new SmartPointStep("first-point", "controllers.linesegment.Point1", "cursors.linesegment.step1");

	private final SmartPointStep secondPointStep =
			new SmartPointStep("second-point", "controllers.linesegment.Point2", "cursors.linesegment.step2", new PreviewSource(this), ONLY_UNIQUE);

	public LineSegmentController()
	{
		super(TYPE_ID, "undo.create.line-segment", true);

		addSteps(firstPointStep, secondPointStep);
		addTransition(firstPointStep, BaseStep.COMPLETED, secondPointStep);
		addFinalTransition(secondPointStep, BaseStep.COMPLETED);
	}

	@Override
	protected ICanvasObject buildConstructionPreview(ICanvasObject preview)
	{
		ISheet sheet = getSheet();

		if (getCurrentState() == secondPointStep)
		{
			fixTargetFrame();

			IPointObject firstPoint = ((IPointObject) getArgument(0, 0));
			IPointObject tempPoint = ComponentFactory.createPoint(sheet);
			ComponentFactory.setFreeLocation(tempPoint, firstPoint.getVector());
			// The finishing branch reads this temporary point back through getCurrentStepPreview.
			setCurrentStepPreview(tempPoint);

			ILineObject line = ComponentFactory.createLine(sheet, LineVariant.SEGMENT);
			line.setGlue(new TwoPointsLineSegmentGlue(firstPoint, tempPoint));
			return line;
		}
		else
		{
			ILineObject line = ((ILineObject) preview);
			if (isFinished())
			{
				IPointObject tempPoint = ((IPointObject) getCurrentStepPreview());
				IPointObject secondPoint = ((IPointObject) getArgument(1, 0));
				// If the chosen point is the temporary point itself, it stays as the endpoint.
				// Otherwise parent 1 is replaced by the chosen point and the temporary point is
				// removed.
				if (tempPoint != secondPoint)
				{
					(line).setParent(1, secondPoint);
					removeObject(tempPoint);
				}
			}
			return line;
		}
	}
}
