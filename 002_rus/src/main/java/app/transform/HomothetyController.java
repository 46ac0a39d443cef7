/*
 * Builds a homothety transformation from up to five picked points once the source objects are
 * collected. The constructor wires a step machine: confirmStep repeats until BREAK, then the
 * center step and four point steps run in order. Pressing Enter in any of these steps posts EDIT,
 * which jumps to editStep and finishes early. createTransform reads the argument stack those steps
 * fill. It tells the early case from the complete one by whether the top argument is an Integer
 * marker, then chooses a five-point glue or a default glue from the application's transformation
 * template.
 */
package app.transform;

import app.transform2.MultiSourceTransformController;
import geom.transformation.AffineTransformationObject;
import geom.transformation.HomothetyFivePointGlue;
import geom.transformation.HomothetyGlue;
import geom.transformation.TransformationTemplate;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.StepEvent;
import rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ComponentFactory;

public class HomothetyController extends MultiSourceTransformController {
    public static final String TYPE_ID = "homothety";

    private static final StepEvent editEvent = new StepEvent("EDIT");

    /**
     * Each marker equals the number of points already picked when Enter is pressed in its step, so
     * createTransform can work out how far below the marker the picked points lie.
     */
    private static final Object marker0 = new Integer(0);
    private static final Object marker1 = new Integer(1);
    private static final Object marker2 = new Integer(2);
    private static final Object marker3 = new Integer(3);
    private static final Object marker4 = new Integer(4);

    /**
     * Only the center step gets the ONLY_UNIQUE filter; the four point steps are built without a
     * filter argument.
     */
    private final PointKeyStep centerStep = new PointKeyStep("select-center", "controllers.dilate.center",
            "cursors.homothety.center", ONLY_UNIQUE);

    private final PointKeyStep point1Step;
    private final PointKeyStep point2Step;
    private final PointKeyStep point3Step;
    private final PointKeyStep point4Step;

    public HomothetyController() {
        super(TYPE_ID);

        centerStep.setStrokeTriggers(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        centerStep.setTriggerEvent(editEvent);
        centerStep.setMarker(marker0);

        point1Step = new PointKeyStep("select-point1", "controllers.dilate.point1", "cursors.homothety.point1");
        point1Step.setStrokeTriggers(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        point1Step.setTriggerEvent(editEvent);
        point1Step.setMarker(marker1);

        point2Step = new PointKeyStep("select-point2", "controllers.dilate.point2", "cursors.homothety.point2");
        point2Step.setStrokeTriggers(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        point2Step.setTriggerEvent(editEvent);
        point2Step.setMarker(marker2);

        point3Step = new PointKeyStep("select-point3", "controllers.dilate.point3", "cursors.homothety.point3");
        point3Step.setStrokeTriggers(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        point3Step.setTriggerEvent(editEvent);
        point3Step.setMarker(marker3);

        point4Step = new PointKeyStep("select-point4", "controllers.dilate.point4", "cursors.homothety.point4");
        point4Step.setStrokeTriggers(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        point4Step.setTriggerEvent(editEvent);
        point4Step.setMarker(marker4);

        addSteps(confirmStep, centerStep, point1Step, point2Step, point3Step, point4Step, editStep);
        addTransition(confirmStep, BaseStep.COMPLETED, confirmStep);
        addTransition(confirmStep, BreakTriggerStep.BREAK, centerStep);
        addTransition(centerStep, BaseStep.COMPLETED, point1Step);
        addTransition(point1Step, BaseStep.COMPLETED, point2Step);
        addTransition(point2Step, BaseStep.COMPLETED, point3Step);
        addTransition(point3Step, BaseStep.COMPLETED, point4Step);
        addFinalTransition(point4Step, BaseStep.COMPLETED);

        // PointKeyStep posts EDIT on Enter right after pushing its marker, and completing editStep
        // ends the controller just as completing point4Step does.
        addTransition(centerStep, editEvent, editStep);
        addTransition(point1Step, editEvent, editStep);
        addTransition(point2Step, editEvent, editStep);
        addTransition(point3Step, editEvent, editStep);
        addTransition(point4Step, editEvent, editStep);
        addFinalTransition(editStep, BaseStep.COMPLETED);

        chooseSourcesStep.setTitleId("controllers.dilate.choose-sources");
        chooseSourcesStep.setCursorId("cursors.homothety.sources");
    }

    @Override
    protected AffineTransformationObject createTransform() {
        AffineTransformationObject transform = ComponentFactory.createTransformation(getActiveSheet());

        int index = getArgumentsDepth();

        // The top argument is either the marker pushed on Enter or, when all five steps completed,
        // the fifth picked point.
        Object usedSteps = getArgument(index-1,0);

        IPointObject point1 = null;
        IPointObject point2 = null;
        IPointObject point3 = null;
        IPointObject point4 = null;
        IPointObject point5 = null;

        // Points are read in pick order in both branches, so point1 always holds the center; in
        // the complete case the five points sit at index-5 through index-1.
        if(usedSteps instanceof Integer) {
            // Edit was triggered early: the marker tells how many points were picked
            int i = ((Integer) usedSteps).intValue();

            // With marker i on top, the i picked points sit just below it. Example: Enter in
            // point2Step pushes 2 above the center and the first point, so base = index - 3 points
            // at the center, point1 gets the center and point2 the first point.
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

            if(i>3) {
                point4 = (IPointObject) getArgument(base+3,0);
            }
        } else {
            // All point steps were completed
            point1 = (IPointObject) getArgument(index-5,0);
            point2 = (IPointObject) getArgument(index-4,0);
            point3 = (IPointObject) getArgument(index-3,0);
            point4 = (IPointObject) getArgument(index-2,0);
            point5 = (IPointObject) getArgument(index-1,0);
        }

        HomothetyGlue glue;

        // Any point after the center selects the five-point glue, which takes the center last and
        // null for each point not picked; Enter in point3Step gives point1 to point3 and nulls for
        // point4 and point5.
        if(point2 != null || point3 != null || point4 != null || point5 != null) {
            glue = new HomothetyFivePointGlue(point2, point3, point4, point5, point1);
        } else {
            // With at most the center picked, the template's default dilate glue is used, given
            // the center if it exists and no argument when Enter came in centerStep.
            TransformationTemplate tt = getApplication().getConstructionDefaults().getTransformationTemplate();
            if(point1 != null) {
                glue = tt.defaultDilateGlue(point1);
            } else {
                glue = tt.defaultDilateGlue();
            }
        }

        transform.setGlue(glue);


        return transform;
    }
}
