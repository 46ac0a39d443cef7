/*
 * Builds a circle through three points together with its centre point, using three point-picking
 * steps run in order, the second and third created with ONLY_UNIQUE. Only the third step is given
 * a PreviewSource on this controller. During that step, buildConstructionPreview returns a proxy
 * joining a circle and a centre point, both glued to the first two chosen points and a temporary
 * third point. The temporary point is stored as the step preview, so that once the steps finish
 * the preview can be repointed to the third point actually chosen.
 */
package rus.sketchpad.control.impl.objcontrollers;

import circle.ThreePointCircleGlue;
import glue.GlueHost;
import glue.ThreePointsCircleCenterGlue;
import rus.sketchpad.control.impl.fsm.FrameStep;
import rus.sketchpad.control.impl.fsm.CanvasObjectMulticasts;
import rus.sketchpad.control.impl.fsm.PreviewSource;
import rus.sketchpad.control.impl.fsm.State;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;

public class CircleThreePointsController extends FrameStep {

    public static final String TYPE_ID = "circle-three-points";

    private final SmartPointStep firstPointStep = new SmartPointStep("first-point",
            "controllers.circle3point.firstPoint", "cursors.circle3point.step1");

    private final SmartPointStep secondPointStep = new SmartPointStep("second-point",
            "controllers.circle3point.secondPoint", "cursors.circle3point.step2", ONLY_UNIQUE);

    private final SmartPointStep thirdPointStep = new SmartPointStep("third-point",
            "controllers.circle3point.thirdPoint", "cursors.circle3point.step3", new PreviewSource(this), ONLY_UNIQUE);

    /**
     * The steps run first, second, third, and completion of the third ends the construction.
     */
    public CircleThreePointsController() {
        super(TYPE_ID, "undo.create.circle.and.center", true);
        addSteps(firstPointStep, secondPointStep, thirdPointStep);
        addTransition(firstPointStep, BaseStep.COMPLETED, secondPointStep);
        addTransition(secondPointStep, BaseStep.COMPLETED, thirdPointStep);
        addFinalTransition(thirdPointStep, BaseStep.COMPLETED);
    }

    @Override
    protected ICanvasObject buildConstructionPreview(final ICanvasObject preview) {
        final ISheet activeSheet = getSheet();
        final State state = getCurrentState();
        // While the second point is picked, only fixTargetFrame runs, and the incoming preview
        // falls through to be returned.
        if (state == secondPointStep) {
            fixTargetFrame();
        } else if (state == thirdPointStep) {
            final IPointObject pointObject1 = (IPointObject) getArgument(0, 0);
            final IPointObject pointObject2 = (IPointObject) getArgument(1, 0);
            final IPointObject pointObject3 = ComponentFactory.createPoint(activeSheet);
            // The temporary third point starts at the second point's position. It is stored as
            // this step's preview, which the finished branch reads back through
            // getCurrentStepPreview.
            ComponentFactory.setFreeLocation(pointObject3, pointObject2.getVector());
            setCurrentStepPreview(pointObject3);
            final ICircleObject circleObject = ComponentFactory.createCircle(activeSheet);
            circleObject.setGlue(new ThreePointCircleGlue(pointObject1, pointObject2, pointObject3));
            final GlueHost centerObject = (GlueHost) ComponentFactory.createPoint(activeSheet);
            centerObject.setGlue(new ThreePointsCircleCenterGlue(pointObject1, pointObject2, pointObject3));
            return CanvasObjectMulticasts.createProxy(circleObject, centerObject);
        }
        if (isFinished()) {
            final IPointObject pointObject3 = (IPointObject) getCurrentStepPreview();
            final IPointObject lastThird = (IPointObject) getArgument(2, 0);
            // If the chosen third argument is a different object from the temporary point, the
            // preview's parent slot 2 is repointed to it and the temporary point is removed; when
            // they are the same object, nothing changes.
            if (pointObject3 != lastThird) {
                preview.setParent(2, lastThird);
                removeObject(pointObject3);
            }
        }
        return preview;
    }

}
