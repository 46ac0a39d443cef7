/*
 * Builds a square from the two ends of its diagonal. When the second step completes, it creates a
 * temporary end point, tempPoint, and two corners glued by SquareVerticesGlue to the first corner
 * and tempPoint, with the two arguments in opposite orders. It then pushes four segments around
 * the corners and a filled polygon over them. On finish, if the real second point is not
 * tempPoint, every canvas object in argument group 0 has tempPoint replaced by that point as a
 * parent, and tempPoint is removed. The corner fields are shared with getDescription.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;
import app.polygon.PolygonGlue;
import glue.vertices.SquareVerticesGlue;

public class SquareByDiagonalController extends FsmController
{
	private final SmartPointStep firstPointStep = new SmartPointStep("first-point", //$NON-NLS-1$
		"controllers.squarebydiagonal.firstPoint", //$NON-NLS-1$
		"cursors.squarebydiagonal.step1"); //$NON-NLS-1$

	/**
	 * Second point step input
	 */
	private final SmartPointStep secondPointStep = new SmartPointStep("second-point", //$NON-NLS-1$
		"controllers.squarebydiagonal.secondPoint", //$NON-NLS-1$
		"cursors.squarebydiagonal.step2", //$NON-NLS-1$
		new PreviewProvider(this), ONLY_UNIQUE);

	/**
	 * Preview point for the opposite end of the diagonal
	 */
	transient IPointObject tempPoint;

	/**
	 * First square corner
	 */
	private transient IPointObject firstCorner;

	/**
	 * Second square corner
	 */
	private transient IPointObject secondCorner;

	/**
	 * End square diagonal point
	 */
	private transient IPointObject endPoint;

	/**
	 * Third square corner
	 */
	private transient IPointObject thirdCorner;

	public SquareByDiagonalController()
	{
		super("squarebydiagonal", "undo.create.squarebydiagonal"); //$NON-NLS-1$ //$NON-NLS-1$//$NON-NLS-2$

		addSteps(firstPointStep, secondPointStep);
		addTransition(firstPointStep, BaseStep.COMPLETED, secondPointStep);
		addFinalTransition(secondPointStep, BaseStep.COMPLETED);
	}

	/**
	 * Performs processing of a step
	 */
	@Override
	protected void onStepCompleted(Object source)
	{
		// construct object here
		final ISheet sheet = getActiveSheet();

		// The shape is built when the second step completes, and the finish block below then
		// rebinds it to the real end point.
		if(source == secondPointStep)
		{
			// construct required transformations
			firstCorner = (IPointObject) getArgument(0, 0);

			tempPoint = ComponentFactory.createPoint(sheet);
			addObject(tempPoint);

			secondCorner = ComponentFactory.createPoint(sheet);
			secondCorner.setGlue(new SquareVerticesGlue(firstCorner, tempPoint));
			pushArgument(secondCorner);

			thirdCorner = ComponentFactory.createPoint(sheet);
			// Swapping the arguments of the glue used for secondCorner gives the corner on the
			// other side of the diagonal.
			thirdCorner.setGlue(new SquareVerticesGlue(tempPoint, firstCorner));
			pushArgument(thirdCorner);

			// collect points
			List points = new ArrayList();
			points.add(firstCorner);
			points.add(secondCorner);
			points.add(tempPoint);
			points.add(thirdCorner);

			IPointObject previous = null;

			// zorder
			int zorder = ModelHelpers.getMinZOrder(points) - 1;

			// connect consecutive points with segments
			Iterator iterator = points.iterator();
			// With four points in the order first, second, temp, third, the loop makes three
			// segments: first-second, second-temp and temp-third.
			while(iterator.hasNext())
			{
				IPointObject point = (IPointObject) iterator.next();

				if(previous != null)
				{
					ILineObject line = ComponentFactory.createLine(sheet, LineVariant.SEGMENT);
					line.setGlue(new TwoPointsLineSegmentGlue(point, previous));

					// add line
					pushArgument(line);
				}

				// shift previous
				previous = point;
			}


			// close polygon
			{
				// add final segment
				ILineObject line = ComponentFactory.createLine(sheet, LineVariant.SEGMENT);
				// The closing segment joins the third corner back to the first, which gives four
				// sides in total.
				line.setGlue(new TwoPointsLineSegmentGlue((IPointObject) points.get(0), previous));
				pushArgument(line);
			}

			// decorative polygon
			IFilledPolygonObject poly = ComponentFactory.createFilledPolygon(sheet);
			// The polygon uses the same four points in the same order as the segments.
			poly.setGlue(new PolygonGlue(points));

			// add
			pushArgument(poly);
		}

		// last state
		if(isFinished())
		{
			endPoint = (IPointObject) getArgument(1, 0);

			// If the picked point is tempPoint itself, it stays as the real end point and nothing
			// is rebound.
			if(endPoint != tempPoint)
			{
				List groups = getArguments(0);

				Iterator garg = groups.iterator();
				while(garg.hasNext())
				{
					Object o = garg.next();
					// Only canvas objects in group 0 are rebound, and any other arguments are
					// skipped.
					if(o instanceof ICanvasObject)
					{
						ICanvasObject point = (ICanvasObject) o;
						replaceParent(point, tempPoint, endPoint);
					}
				}

				// discard preview point, now, we didn't need it
				removeObject(tempPoint);
			}
		}
	}

	@Override
	protected String getDescription()
	{
		// endPoint is set only on finish, so it is null in any description made before that.
		return ResourceManager.format(descriptionFormat, firstCorner, secondCorner, endPoint, thirdCorner);
	}
}
