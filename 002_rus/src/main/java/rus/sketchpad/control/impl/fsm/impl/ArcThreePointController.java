/*
 * Builds an arc through three picked points with three point steps that are chained by COMPLETED
 * transitions, the third one ending the construction. The preview builder receives the current
 * construction preview and returns the object to show. On the third step it creates a free preview
 * point at the second point and a new arc glued through both picked points and that preview. Once
 * the construction is finished, a third argument that differs from the preview point replaces it
 * as the arc's parent, and the preview point is removed.
 */
package rus.sketchpad.control.impl.fsm.impl;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.PreviewSource;
import rus.sketchpad.control.impl.fsm.PreviewStep;
import rus.sketchpad.control.impl.fsm.State;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import circle.ThreePointsArc;

public class ArcThreePointController extends PreviewStep {
    public static final String TYPE_ID = "arc-three-points";

    private final SmartPointStep firstStep = new SmartPointStep("first-point",
            "controllers.arc3point.firstPoint", "cursors.arc3point.step1");
    private final SmartPointStep secondStep = new SmartPointStep("second-point",
            "controllers.arc3point.secondPoint", "cursors.arc3point.step2", ONLY_UNIQUE);
    /**
     * Of the three steps, only this one is given a PreviewSource bound to this controller.
     */
    private final SmartPointStep thirdStep = new SmartPointStep("third-point",
            "controllers.arc3point.thirdPoint", "cursors.arc3point.step3", new PreviewSource(this),
            ONLY_UNIQUE);

    public ArcThreePointController() {
        super(TYPE_ID, "undo.create.arc", true);
        addSteps(firstStep, secondStep, thirdStep);

        addTransition(firstStep, BaseStep.COMPLETED, secondStep);
        addTransition(secondStep, BaseStep.COMPLETED, thirdStep);
        addFinalTransition(thirdStep, BaseStep.COMPLETED);
    }

    protected IArcObject adjustArc(IArcObject arc) {
        final ISheet sheet = getSheet();
        final State state = getCurrentState();
        // On the second step no arc is built: the target frame is fixed and the incoming arc goes
        // on to the finished check and is returned.
        if (state == secondStep) {
            fixTargetFrame();
        } else if (state == thirdStep) {     //  fire only when arguments ready
            // Takes the first object produced by steps 0 and 1; both are cast to points.
            IPointObject firstPoint = (IPointObject) getArgument(0, 0);
            IPointObject secondPoint = (IPointObject) getArgument(1, 0);

            IPointObject currentPoint = ComponentFactory.createPoint(sheet);
            // The preview point starts exactly on top of the second point.
            ComponentFactory.setFreeLocation(currentPoint, secondPoint.getVector());
            setCurrentStepPreview(currentPoint);

            IArcObject arcCurve = ComponentFactory.createArc(sheet);
            // A new arc is made on each call in this branch; the arc passed in is not used.
            arcCurve.setGlue(new ThreePointsArc(firstPoint, secondPoint, currentPoint));
            return arcCurve;
        }

        // If the third step picked an existing point, parent 2 of the arc is redirected to it and
        // the now unused preview point is deleted; if the preview itself was accepted, it stays as
        // the arc's third point.
        if (isFinished()) {
            final IPointObject preview = (IPointObject) getCurrentStepPreview();
            final IPointObject finalPoint = (IPointObject) getArgument(2, 0);

            if (preview != finalPoint) {
                arc.setParent(2, finalPoint);
                removeObject(preview);
            }
        }

        return arc;
    }

    @Override
    protected ICanvasObject buildConstructionPreview(ICanvasObject arc) {
        return adjustArc((IArcObject) arc);
    }
}
