package rus.sketchpad.helpers.animation;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runnable that will invoke all tasks assigned to the composite action.
 */
final class CompositeRunner implements Runnable {
    /** The owner of the runner. */
    final CompositeAction owner;

    /**
     * Constructs the composite runner.
     * @param owner the action that assigned for the runnable.
     */
    CompositeRunner(CompositeAction owner) {
        this.owner = owner;
    }

    /** Runs all tasks of the owner. */
    public void run() {
        // Tasks run in the order they were added. When a task throws, the rest are skipped for
        // that tick, and CompositeAction then cancels itself. A copy is walked, because a task
        // may unschedule itself while it runs.
        for (Iterator it = new ArrayList(owner.tasks).iterator(); it.hasNext();) {
            final Task task = (Task) it.next();
            task.getTask().run();
        }
    }
}
