/*
 * Wires the filled-polygon construction into a step machine and registers its action commands. The
 * three inherited steps run in sequence, then enterKeyTransition repeats on each completion and
 * BREAK ends the construction. Two action commands share the type id filled-polygon and differ
 * only in their command id and final Boolean argument.
 */
package rus.sketchpad.control.impl.fsm.impl;

import actions.ActionCommandFactory;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep;

public class FilledPolygonController2 extends FilledPolygonController
{

    public FilledPolygonController2()
    {
        super("filled-polygon", "undo.create.polygon");
    }

    protected void setup()
    {
        addSteps(firstStep, secondStep, thirdStep, enterKeyTransition);
        addTransition(firstStep, BaseStep.COMPLETED, secondStep);
        addTransition(secondStep, BaseStep.COMPLETED, thirdStep);
        addTransition(thirdStep, BaseStep.COMPLETED, enterKeyTransition);
        // The self-loop lets the polygon take any number of further vertices after the third.
        addTransition(enterKeyTransition, BaseStep.COMPLETED, enterKeyTransition);
        addFinalTransition(enterKeyTransition, BreakTriggerStep.BREAK);
    }

    protected void registerWithDispatcher()
    {
        fillAction = ActionCommandFactory.create(getActionDispatcher(), "component-filledpolygon", "filled-polygon", Boolean.FALSE);
        // TRUE goes with the -w-border command id and FALSE with the plain one.
        borderedFillAction = ActionCommandFactory.create(getActionDispatcher(), "component-filledpolygon-w-border", "filled-polygon", Boolean.TRUE);
    }

    private ActionCommandFactory fillAction;
    private ActionCommandFactory borderedFillAction;
    public static final String TYPE_ID = "filled-polygon";
    public static final String FILLED_POLYGON = "component-filledpolygon";
    public static final String FILLED_BORDERED_POLYGON = "component-filledpolygon-w-border";
}
