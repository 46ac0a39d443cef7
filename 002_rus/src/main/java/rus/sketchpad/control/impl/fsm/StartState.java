/*
 * Initial state of the machine. Entering it rolls back any existing transaction. Leaving it
 * empties the step stack and marks the step marks invalid, so the next StepWrapper starts with a
 * null checkpoint.
 */
package rus.sketchpad.control.impl.fsm;

final class StartState implements State
{
    final FsmController controller;

    StartState(FsmController controller)
    {
        this.controller = controller;
    }

    public void start()
    {
        // There may be no transaction yet, so rollback runs only when one exists.
        if (controller.transaction != null)
            controller.transaction.rollback();
        FsmController.log.info("START_STATE:start -> rollback");
    }

    public void end()
    {
        controller.stepStack.clear();
        controller.stepMarksValid = false;
        FsmController.log.info("START_STATE:end -> stepsMarks.clear");
    }

    public String toString()
    {
        return "BEFORE_START_STATE";
    }
}
