/*
 * Builds a translation transformation from two picked points once the sources are collected.
 * confirmStep repeats until BREAK, then two point steps run, and Enter in either pushes its marker
 * and posts EDIT, leading to editStep and an early finish. createTransform reads the picked points
 * from the argument stack. It uses a two-point glue when at least one point exists and the
 * template's default translate glue otherwise.
 */
package app.transform;

import app.transform2.MultiSourceTransformController;
import geom.transformation.AffineTransformationObject;
import geom.transformation.ITranslationFixedGlue;
import geom.transformation.TranslationTwoPointsGlue;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.StepEvent;
import rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ComponentFactory;

public class TranslationController extends MultiSourceTransformController {
    public static final String TYPE_ID = "translation";

    private static final StepEvent editEvent = new StepEvent("EDIT");

    /**
     * marker0 belongs to point1Step and marker1 to point2Step, each equal to the number of points
     * picked before Enter in that step.
     */
    private static final Object marker0 = new Integer(0);
    private static final Object marker1 = new Integer(1);

    /**
     * Both point steps use the ONLY_UNIQUE filter.
     */
    private final PointKeyStep point1Step = new PointKeyStep("select-point1", "controllers.translate.point1",
            "cursors.translation.point1", ONLY_UNIQUE);
    private final PointKeyStep point2Step = new PointKeyStep("select-point2", "controllers.translate.point2",
            "cursors.translation.point2", ONLY_UNIQUE);

    public TranslationController() {
        super(TYPE_ID);

        point1Step.setStrokeTriggers(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        point1Step.setTriggerEvent(editEvent);
        point1Step.setMarker(marker0);

        point2Step.setStrokeTriggers(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        point2Step.setTriggerEvent(editEvent);
        point2Step.setMarker(marker1);

        addSteps(confirmStep, point1Step, point2Step, editStep);
        addTransition(confirmStep, BaseStep.COMPLETED, confirmStep);
        addTransition(confirmStep, BreakTriggerStep.BREAK, point1Step);
        addTransition(point1Step, BaseStep.COMPLETED, point2Step);
        addFinalTransition(point2Step, BaseStep.COMPLETED);

        addTransition(point1Step, editEvent, editStep);
        addTransition(point2Step, editEvent, editStep);
        addFinalTransition(editStep, BaseStep.COMPLETED);

        chooseSourcesStep.setTitleId("controllers.translate.choose-sources");
        chooseSourcesStep.setCursorId("cursors.translation.sources");
    }

    @Override
    protected AffineTransformationObject createTransform() {
        AffineTransformationObject transform = ComponentFactory.createTransformation(getActiveSheet());

        int index = getArgumentsDepth();

        // The top argument is the Enter marker, or the second picked point when both steps
        // completed.
        Object usedSteps = getArgument(index-1,0);

        IPointObject point1 = null;
        IPointObject point2 = null;

        if(usedSteps instanceof Integer) {
            // Edit was triggered early: the marker tells how many points were picked
            int i = ((Integer) usedSteps).intValue();

            // Example: Enter in point2Step pushes 1 above the first point, so base = index - 2 and
            // point1 gets that point while point2 stays null. Enter in point1Step gives i = 0 and
            // leaves both null.
            int base = index - 1 - i;

            if(i>0) {
                point1 = (IPointObject) getArgument(base,0);
            }
        } else {
            // Both point steps were completed
            point1 = (IPointObject) getArgument(index-2,0);
            point2 = (IPointObject) getArgument(index-1,0);
        }

        ITranslationFixedGlue glue;

        // One picked point is enough for TranslationTwoPointsGlue, which then gets null as its
        // second point.
        if(point1 != null || point2 != null) {
            glue = new TranslationTwoPointsGlue(point1, point2);
        } else {
            glue = getApplication().getConstructionDefaults().getTransformationTemplate().defaultTranslateGlue();
        }

        transform.setGlue(glue);

        return transform;
    }
}
