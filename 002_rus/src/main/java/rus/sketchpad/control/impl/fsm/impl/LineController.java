/*
 * Two-step controller that creates a line through two points. During the second step, each call of
 * the preview builder creates a free preview point at the first point and a LINE-variant line
 * glued through the first point and that preview. Once finished, a second argument that differs
 * from the preview replaces it as the line's parent 1, and the preview point is removed.
 */
package rus.sketchpad.control.impl.fsm.impl;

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
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineGlue;

public class LineController extends PreviewStep {
    private final SmartPointStep firstStep = new SmartPointStep("first-point",
            "controllers.line.Point1", "cursors.line.step1");
    private final SmartPointStep secondStep = new SmartPointStep("second-point",
            "controllers.line.Point2", "cursors.line.step2", new PreviewSource(this), ONLY_UNIQUE);

    public LineController() {
        super("component-line", "undo.create.line", true);

        addSteps(firstStep, secondStep);

        addTransition(firstStep, BaseStep.COMPLETED, secondStep);
        addFinalTransition(secondStep, BaseStep.COMPLETED);
    }

    protected ILineObject adjustLine(ILineObject line) {
        final ISheet sheet = getSheet();

        // A new preview point and line are made on each call in this state; the line passed in is
        // not used.
        if (getCurrentState() == secondStep) {
            fixTargetFrame();

            IPointObject firstPoint = (IPointObject) getArgument(0, 0);

            IPointObject currentPoint = ComponentFactory.createPoint(sheet);
            // The preview point starts on top of the first point.
            ComponentFactory.setFreeLocation(currentPoint, firstPoint.getVector());
            setCurrentStepPreview(currentPoint);

            ILineObject lineSegment = ComponentFactory.createLine(sheet, LineVariant.LINE);
            lineSegment.setGlue(new TwoPointsLineGlue(firstPoint, currentPoint));

            return lineSegment;

        }

        if (isFinished()) {
            final IPointObject preview = (IPointObject) getCurrentStepPreview();
            final IPointObject finalPoint = (IPointObject) getArgument(1, 0);

            // If an existing point was picked, it takes the preview's place as parent 1 and the
            // unused preview point is deleted; otherwise the preview stays as the second point.
            if (preview != finalPoint) {
                line.setParent(1, finalPoint);
                removeObject(preview);
            }
        }

        return line;
    }

    @Override
    protected ICanvasObject buildConstructionPreview(ICanvasObject line) {
        return adjustLine((ILineObject) line);
    }

}
