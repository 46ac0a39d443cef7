/*
 * Builds a vertical line through one point, with a live preview. While the line step is current,
 * buildLine creates a placeholder point far off the canvas and a line held at a fixed upward
 * tangent through it. The placeholder is registered as the step's preview. Once finished, if the
 * argument chosen for the point is not that placeholder, the line is re-parented to the chosen
 * object and the placeholder is removed. Cancel resets only when the transaction holds work, and
 * notifies the dispatcher every time.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.MouseEvent;

import command.Transaction;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.PreviewSource;
import rus.sketchpad.control.impl.fsm.PreviewStep;
import rus.sketchpad.control.impl.fsm.Step;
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

/**
 * Контроллер построения вертикальной прямой через одну точку.
 */
public class VerticalLineController extends PreviewStep {
	private final AnyInputCompleteStep firstStep = new AnyInputCompleteStep("first-point",
		"controllers.verticalline.firstPoint", "cursors.verticalline.step1");
	
	private final SmartPointStep lineStep = new ReleaseIgnoringStep(this, "first-point",
		"controllers.verticalline.firstPoint", "cursors.verticalline.step1",
		new PreviewSource(this), ONLY_UNIQUE);

    /**
     * A tangent of (0, 1) keeps the line parallel to the Y axis.
     */
    private static final Vector2D UNIT_UP = new Vector2D( 0, 1 );
    /**
     * The placeholder starts at the largest double on both axes, far from any visible area.
     */
    private static final Vector2D FAR_POINT = new Vector2D( Double.MAX_VALUE, Double.MAX_VALUE );
	
	public VerticalLineController() {
		super("verticalline", "undo.create.verticalline", true);
		addSteps(firstStep, lineStep);
		addTransition(firstStep, BaseStep.COMPLETED, lineStep);
		addFinalTransition(lineStep, BaseStep.COMPLETED);
		setArity(1);
	}
	
	protected ILineObject buildLine(ILineObject preview) {
		final ISheet sheet = getSheet();
		
		// A new placeholder point and line are built on each call made while the line step is
		// current.
		if (getCurrentState() == lineStep) {
			final IPointObject firstPoint = ComponentFactory.createPoint(sheet);
        	ComponentFactory.setFreeLocation( firstPoint, FAR_POINT );
			setCurrentStepPreview(firstPoint);
            final ILineObject line = ComponentFactory.createLine( sheet, LineVariant.LINE );
            line.setGlue( new FixedTangentGlue( UNIT_UP, firstPoint ) );
            return line;
		}
		
		if (isFinished()) {
			final IPointObject lastPointPreview = (IPointObject)getCurrentStepPreview();
			// Argument (1, 0) is the point the line step settled on; it can be the placeholder
			// itself or an existing object.
			final IPointObject firstPoint = (IPointObject)getArgument(1,0);
			// если preview != actual, то было нажатие на объект, и надо заменить
            // превью на реальный объект
            if (lastPointPreview != firstPoint) {
				// Parent slot 0 is the point that FixedTangentGlue was built with, so the line now
				// runs through the chosen object.
				preview.setParent(0, firstPoint);
				removeObject(lastPointPreview);
			}
		}
		// In any other state the preview passes through unchanged.
		return preview;
	}
	
	@Override
	protected void onArgumentsSelected(Object[] args) {
		final Step step = getCurrentState();
		final java.awt.Component canvas = getViewCanvas().getComponent();
		// Gives the current step a synthetic mouse-move at (0, 0) with no modifiers, so it gets a
		// move event right after arguments are selected without real mouse motion.
		step.mouseMoved(new MouseEvent(canvas, 0, 0, 0, 0, 0, 0, false));
	}
	
	@Override
	public void cancel() {
		final Transaction tx = getTransaction();
		// A null or empty transaction skips reset.
		if (tx != null && !tx.isEmpty()) {
			reset();
		}
		getActionDispatcher().constructionCanceled();
	}
	
	@Override
	protected ICanvasObject buildConstructionPreview(ICanvasObject preview) {
		// The cast requires the preview to be a line.
		return buildLine((ILineObject)preview);
	}
}
