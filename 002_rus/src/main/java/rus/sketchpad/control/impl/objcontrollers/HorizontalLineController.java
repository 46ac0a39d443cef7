/*
 * Creates a horizontal line through a chosen point in two steps: an AnyInputCompleteStep, then a
 * FilteredPointStep that gets preview input from this controller. During the point step, the
 * preview is a line glued by FixedTangentGlue to direction (1, 0) through a free preview point
 * placed at farPoint. When the construction finishes, a picked point other than the preview
 * becomes the line's parent 0, and the preview point is removed. Cancelling resets the controller
 * only when a non-empty transaction exists, and it always reports the cancellation to the action
 * dispatcher.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.MouseEvent;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.PreviewStep;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.PreviewSource;
import rus.sketchpad.control.impl.fsm.steps.AnyInputCompleteStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.FixedTangentGlue;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import command.Transaction;

public class HorizontalLineController extends PreviewStep
{
	private static final Vector2D horizontalDirection = new Vector2D(1.0, 0.0);
	/**
	 * Both coordinates are Double.MAX_VALUE, and this is the preview point's starting location.
	 */
	private static final Vector2D farPoint = new Vector2D(Double.MAX_VALUE, Double.MAX_VALUE);

	private final AnyInputCompleteStep firstPointStep = new AnyInputCompleteStep("first-point", //$NON-NLS-1$
		"controllers.horizontalline.firstPoint", //$NON-NLS-1$
		"cursors.horizontalline.step1"); //$NON-NLS-1$

	private final SmartPointStep pointStep = new FilteredPointStep(
		this,
		"first-point", //$NON-NLS-1$
		"controllers.horizontalline.firstPoint", //$NON-NLS-1$
		"cursors.horizontalline.step1", //$NON-NLS-1$
		new PreviewSource(this),
		ONLY_UNIQUE);

	public HorizontalLineController()
	{
		super("horizontalline", "undo.create.horizontalline"); //$NON-NLS-1$ //$NON-NLS-2$

		addSteps(firstPointStep, pointStep);
		addTransition(firstPointStep, BaseStep.COMPLETED, pointStep);
		addFinalTransition(pointStep, BaseStep.COMPLETED);
		setArity(1);
	}

	/**
	 * Creates horizontal line
	 */
	protected ILineObject createHorizontalLine(ILineObject lineObject)
	{
		final ISheet sheet = getSheet();

		if(getCurrentState() == pointStep)
		{
			// create preview step object
			IPointObject preview = ComponentFactory.createPoint(sheet);
			// The location is free rather than glued, so the point is not tied to any other
			// object.
			ComponentFactory.setFreeLocation(preview, farPoint);
			setCurrentStepPreview(preview);

			// create preview object
			ILineObject line = ComponentFactory.createLine(sheet, LineVariant.LINE);

			line.setGlue(new FixedTangentGlue(horizontalDirection, preview));

			return line;
		}
		else
		// last state
		if(isFinished())
		{
			IPointObject previewPoint = (IPointObject) getCurrentStepPreview();
			IPointObject line2point = (IPointObject) getArgument(1, 0);

			// If the picked point is the preview point itself, the line keeps it and nothing is
			// removed.
			if(previewPoint != line2point)
			{
				lineObject.setParent(0, line2point);

				// discard preview object
				removeObject(previewPoint);
			}
		}

		return lineObject;
	}

	/**
	 * Refreshes the current step with a synthetic mouse move
	 */
	@Override
	protected void onArgumentsSelected(Object[] args)
	{
		Step currentState = getCurrentState();
		// The synthetic event has id 0, time 0, no modifiers, position (0, 0) and click count 0,
		// with the canvas component as its source.
		currentState.mouseMoved(new MouseEvent(getViewCanvas().getComponent(), 0, 0, 0, 0, 0, 0, false));
	}

	/**
	 * Cancels this controller
	 */
	@Override
	public void cancel()
	{
		Transaction tx = getTransaction();
		if(tx != null)
		{
			// The reset runs only when the transaction exists and holds something, but the
			// dispatcher is notified in every case.
			if(!tx.isEmpty())
			{
				reset();
			}
		}

		getActionDispatcher().constructionCanceled();
	}

	@Override
	protected ICanvasObject buildConstructionPreview(ICanvasObject result)
	{
		// Preview building is delegated to createHorizontalLine, which expects the passed object
		// to be a line.
		return createHorizontalLine((ILineObject) result);
	}
}
