package rus.sketchpad.helpers.animation;

import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import rus.sketchpad.view.MessageDialogs;

/**
 * Composite action that runs several actions in one cycle.
 */
final class CompositeAction extends ScheduledAction {
    /** The action to perform. */
    private final Runnable action = new CompositeRunner(this);
    /** The tasks to be executed. */
    final List tasks = new LinkedList();

    /** Creates an empty composite action. Including no tasks.  */
    public CompositeAction() {
        // The base action is never used, because run() is overridden to invoke the composite
        // runner instead.
        super(null);
    }

    /**
     * Add Task.
     * @param task the task to run.
     */
    public void addTask(Task task) {
        tasks.add(task);
    }

    /**
     * Remove Task.
     * @param task the task to stop running.
     */
    public void removeTask(Task task) {
        tasks.remove(task);
    }

    /**
     * {@inheritDoc}
     */
    public boolean detach(final Task task) {
        removeTask(task);
        // The shared timer task is cancelled only when its last task is detached.
        if (tasks.isEmpty()) {
            cancel();
            return true;
        }
        return false;
    }

    /**
     * This method performed when action is necessary. Invokes the tasks in the swing thread.
     * @see java.util.TimerTask#run()
     */
    public void run() {
        try {
            SwingUtilities.invokeAndWait(action);
        // ошибки - как обычно.
        } catch (Throwable e) {
            TaskScheduler.log.error("Error in timer", e);
            cancel();
            MessageDialogs.showException(e);
        }
    }

}
