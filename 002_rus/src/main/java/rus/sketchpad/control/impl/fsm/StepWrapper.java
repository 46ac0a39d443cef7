/*
 * Adapts a Step to the machine's State interface. start makes the step current, pushes a
 * StepRecord with a transaction checkpoint, and then starts the step. end only ends the step and
 * leaves the stack as it is.
 */
package rus.sketchpad.control.impl.fsm;

import command.Checkpoint;

public final class StepWrapper implements State
{
    private final Step step;
    final FsmController controller;

    public StepWrapper(FsmController controller, Step step)
    {
        this.controller = controller;
        this.step = step;
    }

    public void start()
    {
        controller.currentStep = step;
        // The first step, pushed onto an empty stack, gets a null mark. Each later step records
        // the transaction's current result.
        Checkpoint mark = controller.stepStack.isEmpty() ? null :
            controller.getTransaction().getResult();
        StepRecord stepRecord = new StepRecord(mark, controller.currentStep);
        controller.stepStack.push(stepRecord);
        step.start();
        FsmController.log.info(this + ":start -> push");
    }

    public void end()
    {
        step.end();
        FsmController.log.info(this + ":end");
    }

    public Step getStep()
    {
        return step;
    }

    public String toString()
    {
        return "wrapper[" + step + "]";
    }
}
