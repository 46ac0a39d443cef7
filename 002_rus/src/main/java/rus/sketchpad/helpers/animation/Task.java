package rus.sketchpad.helpers.animation;

/** Represents a single scheduled task. */
public class Task {
    /** The name for information console. */
    private final String name;
    /** The delay in milliseconds after which to execute the task. */
    private final long delay;
    /** If the action will be performed repeated. */
    private final boolean periodic;
    /** The task to run. */
    private final Runnable task;

    /** Set in true when task is stopped - removed from the scheduler. */
    private boolean stopped;

    /**
     * Constructs the task.
     */
    public Task(String name, long delay, boolean periodic, Runnable task) {
        // The delay serves as both the initial delay and, for periodic tasks, the repeat interval,
        // in milliseconds.
        this.name = name;
        this.delay = delay;
        this.periodic = periodic;
        this.stopped = false;
        this.task = task;
    }

    public String getName() {
        return name;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isPeriodic() {
        return periodic;
    }

    public boolean isStopped() {
        return stopped;
    }

    public Runnable getTask() {
        return task;
    }

    /**
     * Set only by the scheduler on stop or unschedule. Stopped tasks are skipped when choosing a
     * periodic task to merge with.
     */
    protected void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
}
