package rus.sketchpad.helpers.animation;

/** Presents the single scheduled action that runs one task. */
final class SingleAction extends ScheduledAction {

    /**
     * {@inheritDoc}
     */
    public SingleAction(Task task) {
        super(task.getTask());
    }

    /*{@inheritDoc} */
    public boolean detach(final Task task) {
        // A single-task action has nothing left after detaching, so it always cancels.
        cancel();
        return true;
    }

}
