package rus.sketchpad.helpers.animation;

/** Presents the single scheduled action that reports the frame rate. */
final class FrameRateAction extends ScheduledAction {
    /** The performance checking variable. */
    private long frameCount = 0;
    /** The time where FPS was reported. */
    long lastReportTime;

    /**
     * {@inheritDoc}
     */
    public FrameRateAction(Task task) {
        super(task.getTask());
        lastReportTime = System.currentTimeMillis();
    }

    /*{@inheritDoc} */
    public boolean detach(final Task task) {
        cancel();
        return true;
    }

    /** 
     * {@inheritDoc}
     */
    public void run() {
        // The count is taken after the Swing thread has finished the frame, since super.run()
        // waits for it.
        super.run();
        // check frame rate
        final long current = System.currentTimeMillis();
        frameCount ++;
        if (current - lastReportTime > 2000) {
            // report frame rate
            TaskScheduler.log.info("FPS*10=" + (10000 * frameCount / (current - lastReportTime)));
            frameCount = 0;
            lastReportTime = System.currentTimeMillis();
        }
    }
}
