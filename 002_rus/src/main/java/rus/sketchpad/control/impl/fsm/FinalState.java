/*
 * Terminal state that finishes one input. It rolls the transaction back when the first queued step
 * is a null placeholder; otherwise it commits the transaction with the controller's description.
 * Afterwards it may clear the sheet selection.
 */
package rus.sketchpad.control.impl.fsm;

final class FinalState implements State
{
    final FsmController controller;

    FinalState(FsmController controller)
    {
        this.controller = controller;
    }

    public void start()
    {
        // Only a null entry at index 0 selects rollback. An empty queue, or any other first entry,
        // leads to a commit.
        if (!controller.queuedSteps.isEmpty()
            && controller.queuedSteps.get(0) == null)
        {
            FsmController.log.info("FINAL_STATE:end -> rollback (reset queued)");
            // currentStep is cleared on both paths before the transaction is finished.
            controller.currentStep = null;
            controller.transaction.rollback();
        }
        else
        {
            FsmController.log.info("FINAL_STATE:end -> commit");
            controller.currentStep = null;
            controller.transaction.commitWithUid(controller.getDescription());
        }
        if (controller.clearSelectionOnEnd)
            controller.getSheet().getSelection().clear();
        FsmController.log.info("FINAL_STATE:start");
    }

    public void end()
    {
    }

    public String toString()
    {
        return "FINAL_STATE";
    }
}
