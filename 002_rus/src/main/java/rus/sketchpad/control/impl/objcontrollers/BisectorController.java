/*
 * Builds an angle bisector ray from three picked points, using a three-step chain of point steps.
 * During the third step, buildConstructionPreview makes a free preview point placed at the second
 * point and a ray glued by ThreePointsBisectorGlue to that preview point, the base point and the
 * vertex. This is the ray the user sees while choosing the last point. When the chain finishes,
 * the real third point replaces the preview as parent 0 of the ray, and the preview point is
 * removed.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.PreviewStep;
import rus.sketchpad.control.impl.fsm.PreviewSource;
import rus.sketchpad.control.impl.fsm.State;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.ThreePointsBisectorGlue;

public class BisectorController extends PreviewStep
{
	private final SmartPointStep firstPointStep = new SmartPointStep("first-point", //$NON-NLS-1$
		"controllers.bisector.firstPoint", //$NON-NLS-1$
		"cursors.bisector.step1"); //$NON-NLS-1$

	private final SmartPointStep secondPointStep = new SmartPointStep("second-point", //$NON-NLS-1$
		"controllers.bisector.secondPoint", //$NON-NLS-1$
		"cursors.bisector.step2", //$NON-NLS-1$
		ONLY_UNIQUE);

	private final SmartPointStep thirdPointStep = new SmartPointStep("third-point", //$NON-NLS-1$
		"controllers.bisector.thirdPoint", //$NON-NLS-1$
		"cursors.bisector.step3", //$NON-NLS-1$
		new PreviewSource(this), ONLY_UNIQUE);

	public BisectorController()
	{
		super("bisector", "undo.create.bisector", true);//$NON-NLS-1$ //$NON-NLS-2$

		// Each step's COMPLETED moves to the next step, and completing the third step finishes the
		// construction.
		addSteps(firstPointStep, secondPointStep, thirdPointStep);
		addTransition(firstPointStep, BaseStep.COMPLETED, secondPointStep);
		addTransition(secondPointStep, BaseStep.COMPLETED, thirdPointStep);
		addFinalTransition(thirdPointStep, BaseStep.COMPLETED);
	}

	@Override
	protected ICanvasObject buildConstructionPreview(ICanvasObject canvasObject)
	{
		final ISheet sheet = getSheet();
		State currentState = getCurrentState();

		if(currentState == secondPointStep)
		{
			// While the second point is being picked, no preview ray is built; the passed object
			// falls through to the finish check below and is returned unchanged.
			fixTargetFrame();
		}
		else if(currentState == thirdPointStep)
		{
			// arg[0] vertex
			// arg[1] base point

			IPointObject location = (IPointObject) getArgument(0, 0);

			IPointObject baseptr = (IPointObject) getArgument(1, 0);

			IPointObject previewPoint = ComponentFactory.createPoint(sheet);

			// The preview point starts at the base point's position, and its location is free
			// rather than glued.
			ComponentFactory.setFreeLocation(previewPoint, baseptr.getVector());
			setCurrentStepPreview(previewPoint);

			// create preview object
			ILineObject line = ComponentFactory.createLine(sheet, LineVariant.RAY);
			line.setGlue(new ThreePointsBisectorGlue(previewPoint, baseptr, location, true));

			return line;
		}

		// last state
		if(isFinished())
		{
			IPointObject previewPoint = (IPointObject) getCurrentStepPreview();
			IPointObject line2point = (IPointObject) getArgument(2, 0);

			// If the picked third point is the preview point itself, nothing is rebound and the
			// preview point stays as the real point.
			if(previewPoint != line2point)
			{
				// Parent 0 of the ray, which the preview point held, is rebound to the chosen
				// point before the preview point is discarded.
				canvasObject.setParent(0, line2point);

				// discard preview object
				removeObject(previewPoint);
			}
		}

		return canvasObject;
	}
}
