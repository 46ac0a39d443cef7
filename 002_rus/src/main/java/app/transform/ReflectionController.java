/*
 * Reflects the collected source objects in a chosen line. confirmStep repeats until BREAK, then
 * selectLine takes one line object, and completing it finishes the controller. onStepCompleted
 * prepares copies and updates labels only once the controller is finished. createTransform reads
 * the chosen line from the top of the argument stack.
 */
package app.transform;

import app.transform2.MultiSourceTransformController;
import geom.transformation.AffineTransformationObject;
import geom.transformation.ReflectionLineGlue;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.ComponentFactory;

public class ReflectionController extends MultiSourceTransformController {
    public static final String TYPE_ID = "reflection";

    private final ObjectSelectionStep selectLine =
            new ObjectSelectionStep("select-line", "controllers.reflect.selectmirror", "cursors.reflection.line", ILineObject.class);

    public ReflectionController() {
        super(TYPE_ID);

        addSteps(confirmStep, selectLine);
        // Each completed pick returns to confirmStep so more sources can be collected. Only BREAK
        // moves on to choosing the mirror line.
        addTransition(confirmStep, BaseStep.COMPLETED, confirmStep);
        addTransition(confirmStep, BreakTriggerStep.BREAK, selectLine);
        addFinalTransition(selectLine, BaseStep.COMPLETED);

        chooseSourcesStep.setTitleId("controllers.reflect.choose-sources");
        chooseSourcesStep.setCursorId("cursors.reflection.sources");
    }

    @Override
    protected void onStepCompleted(Object context) {
        // Steps that complete before the end, such as each source pick, do nothing here.
        if(isFinished()) {
            prepareCopies();
            updateLabels();
        }
    }

    @Override
    protected AffineTransformationObject createTransform() {
        AffineTransformationObject transform = ComponentFactory.createTransformation(getActiveSheet());
        // The line picked by selectLine is the last argument pushed, so it sits at depth - 1.
        ILineObject mirror = (ILineObject) getArgument(getArgumentsDepth()-1, 0);

        transform.setGlue(new ReflectionLineGlue(mirror));

        // The new transform is passed to addObject and positioned in the target frame for the view
        // canvas before it is returned.
        addObject(transform);
        getTargetFrame().positionComponent(getViewCanvas(), transform);

        return transform;
    }
}
