package rus.sketchpad.helpers.animation;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

import rus.sketchpad.view.MessageDialogs;

/**
 * Timer task that runs an action in the Swing thread.
 */
abstract class ScheduledAction extends TimerTask {
    /** The action to perform. */
    private final Runnable action;

    /**
     * Constructs the scheduled action.
     * @param action the scheduled action to invoke.
     */
    public ScheduledAction(Runnable action) {
        this.action = action;
    }

    /**
     * Detaches the specified scheduled task.
     * @param task the scheduled task to detach.
     * @return если операция полностью завершена, и больше ничего делать не надо - <code>true</code>,
     *          иначе <code>false</code>.
     */
    public boolean detach(final Task task) {
        // The base action keeps running; subclasses decide when detaching ends it.
        return false;
    }

    /**
     * This method performed when action is necessary. Invokes the action in the swing thread.
     * @see java.util.TimerTask#run()
     */
    public void run() {
        try {
            // invokeAndWait blocks the timer thread until the Swing thread finishes, so runs never
            // pile up on the event queue.
            SwingUtilities.invokeAndWait(action);
        // ошибки - как обычно.
        } catch (Throwable e) {
            TaskScheduler.log.error("Error in timer", e);
            // Any failure cancels this action, so a periodic task stops repeating after its first
            // error.
            cancel();
            MessageDialogs.showException(e);
        }
    }
}
