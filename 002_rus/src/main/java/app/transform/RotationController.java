/*
 * Builds a rotation transformation from a center and up to three more picked points once the
 * sources are collected. confirmStep repeats until BREAK, then the center step and three point
 * steps run in order. Enter in any of them pushes a marker and posts EDIT, which goes to editStep
 * and ends early. createTransform uses an Integer on top of the argument stack to spot the early
 * case, then picks a four-point glue or the template's default rotate glue.
 */
package app.transform;

import app.transform2.MultiSourceTransformController;
import geom.transformation.AffineTransformationObject;
import geom.transformation.RotationFourPointGlue;
import geom.transformation.RotationGlue;
import geom.transformation.TransformationTemplate;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.StepEvent;
import rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ComponentFactory;

public class RotationController extends MultiSourceTransformController {
    public static final String TYPE_ID = "rotation";

    private static final StepEvent editEvent = new StepEvent("EDIT");

    /**
     * Each marker counts the points picked before Enter in its step, from 0 in centerStep up to 3
     * in point3Step.
     */
    private static final Object marker0 = new Integer(0);
    private static final Object marker1 = new Integer(1);
    private static final Object marker2 = new Integer(2);
    private static final Object marker3 = new Integer(3);

    private final PointKeyStep centerStep = new PointKeyStep("select-center", "controllers.rotate.center",
            "cursors.rotation.center", ONLY_UNIQUE);

    private final PointKeyStep point1Step;
    private final PointKeyStep point2Step;
    private final PointKeyStep point3Step;

    public RotationController() {
        super(TYPE_ID);

        centerStep.setStrokeTriggers(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        centerStep.setTriggerEvent(editEvent);
        centerStep.setMarker(marker0);

        point1Step = new PointKeyStep("select-point1", "controllers.rotate.point1", "cursors.rotation.point1");
        point1Step.setStrokeTriggers(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        point1Step.setTriggerEvent(editEvent);
        point1Step.setMarker(marker1);

        point2Step = new PointKeyStep("select-point2", "controllers.rotate.point2", "cursors.rotation.point2");
        point2Step.setStrokeTriggers(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        point2Step.setTriggerEvent(editEvent);
        point2Step.setMarker(marker2);

        point3Step = new PointKeyStep("select-point3", "controllers.rotate.point3", "cursors.rotation.point3");
        point3Step.setStrokeTriggers(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        point3Step.setTriggerEvent(editEvent);
        point3Step.setMarker(marker3);

        addSteps(confirmStep, centerStep, point1Step, point2Step, point3Step, editStep);
        addTransition(confirmStep, BaseStep.COMPLETED, confirmStep);
        addTransition(confirmStep, BreakTriggerStep.BREAK, centerStep);
        addTransition(centerStep, BaseStep.COMPLETED, point1Step);
        addTransition(point1Step, BaseStep.COMPLETED, point2Step);
        addTransition(point2Step, BaseStep.COMPLETED, point3Step);
        addFinalTransition(point3Step, BaseStep.COMPLETED);

        addTransition(centerStep, editEvent, editStep);
        addTransition(point1Step, editEvent, editStep);
        addTransition(point2Step, editEvent, editStep);
        addTransition(point3Step, editEvent, editStep);
        addFinalTransition(editStep, BaseStep.COMPLETED);

        chooseSourcesStep.setTitleId("controllers.rotate.choose-sources");
        chooseSourcesStep.setCursorId("cursors.rotation.sources");
    }

    @Override
    protected AffineTransformationObject createTransform() {
        AffineTransformationObject transform = ComponentFactory.createTransformation(getActiveSheet());

        int index = getArgumentsDepth();

        // The top argument is the Enter marker, or the fourth picked point when all four steps
        // completed.
        Object usedSteps = getArgument(index-1,0);

        IPointObject point1 = null;
        IPointObject point2 = null;
        IPointObject point3 = null;
        IPointObject point4 = null;

        // In both branches point1 holds the center and the others follow in pick order; the
        // complete case reads index-4 through index-1.
        if(usedSteps instanceof Integer) {
            // Edit was triggered early: the marker tells how many points were picked
            int i = ((Integer) usedSteps).intValue();

            // The i picked points lie just below the marker. Example: Enter in point3Step pushes 3
            // above the center and two points, so base = index - 4, and point1 to point3 get the
            // center and those two points.
            int base = index - 1 - i;

            if(i>0) {
                point1 = (IPointObject) getArgument(base,0);
            }

            if(i>1) {
                point2 = (IPointObject) getArgument(base+1,0);
            }

            if(i>2) {
                point3 = (IPointObject) getArgument(base+2,0);
            }
        } else {
            // All point steps were completed
            point1 = (IPointObject) getArgument(index-4,0);
            point2 = (IPointObject) getArgument(index-3,0);
            point3 = (IPointObject) getArgument(index-2,0);
            point4 = (IPointObject) getArgument(index-1,0);
        }

        RotationGlue glue;

        // Any point after the center gives RotationFourPointGlue, whose arguments are the second,
        // fourth and third picked points and then the center, with null for any point not picked.
        if(point2 != null || point3 != null || point4 != null) {
            glue = new RotationFourPointGlue(point2, point4, point3, point1);
        } else {
            // With only the center or nothing picked, the template's default rotate glue is used,
            // given the center if Enter came after it was picked.
            TransformationTemplate tt = getApplication().getConstructionDefaults().getTransformationTemplate();
            if(point1 != null) {
                glue = tt.defaultRotateGlue(point1);
            } else {
                glue = tt.defaultRotateGlue();
            }
        }

        transform.setGlue(glue);


        return transform;
    }
}
