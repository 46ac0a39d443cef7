package rus.sketchpad.helpers.animation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.IApplicationGlobal;

/**
 * Manages the scheduled tasks.
 */
public final class TaskScheduler {
    static final Log log = LogFactory.getLog(TaskScheduler.class);

    /** The timer that executes the scheduled actions. */
    private Timer timer = null;
    /** The map of scheduled tasks to the actions that perform them. */
    private final Map scheduledTasks = Collections.synchronizedMap(new HashMap(25));

    /**
     * Constructs the task scheduler. Immediately starts the timer.
     * @param global the application global (not used).
     */
    public TaskScheduler(IApplicationGlobal global) {
        start();
    }

    /**
     * @return if any tasks were scheduled.
     */
    public boolean hasTasks() {
        return !scheduledTasks.isEmpty();
    }

    /**
     * Направляет (ставит в очередь) указанное изменение на выполнение.
     * Периодическое задание с такой же задержкой объединяется с уже запланированным,
     * старое действие при этом отменяется.
     * @param task изменение, ко торое будет размещено в очередь на выполнение.
     * @throws IllegalArgumentException если задание уже запланировано
     */
    public void schedule(final Task task, boolean animationOn) {
        // The same Task instance cannot be scheduled twice until it is unscheduled.
        if (scheduledTasks.containsKey(task)) {
            throw new IllegalArgumentException("Task " + task + " already scheduled");
        }

        ScheduledAction scheduleAction = null;
        if(animationOn) {
            scheduleAction = new FrameRateAction(task);
            if (task.isPeriodic()) {
                // find option for composite action.
                for (Iterator it = scheduledTasks.keySet().iterator(); it.hasNext();) {
                    final Task idleTask = (Task) it.next();
                    // Merging needs a running periodic task with an equal delay; only the first
                    // match found is merged.
                    if (idleTask.getDelay() == task.getDelay() &&
                            idleTask.isPeriodic() == task.isPeriodic() &&
                            !idleTask.isStopped()) {
                        final ScheduledAction oldScheduledAction = (ScheduledAction) scheduledTasks.get(idleTask);
                        // A composite already on the timer takes the task in, so that the tasks it
                        // runs keep running.
                        if (oldScheduledAction instanceof CompositeAction) {
                            ((CompositeAction) oldScheduledAction).addTask(task);
                            scheduledTasks.put(task, oldScheduledAction);
                            return;
                        }
                        // A cancelled TimerTask cannot be rescheduled, so a fresh composite
                        // replaces the old action. The FrameRateAction created above is dropped.
                        scheduleAction = new CompositeAction();
                        ((CompositeAction) scheduleAction).addTask(task);
                        ((CompositeAction) scheduleAction).addTask(idleTask);
                        // Both tasks now map to the same composite, so unscheduling one leaves the
                        // other running.
                        scheduledTasks.put(idleTask, scheduleAction);
                        oldScheduledAction.cancel();
                        break;
                    }
                }
            }
        } else {
            // Without animation, every task gets its own action and no merging happens, even for
            // periodic tasks.
            scheduleAction = new SingleAction(task);
        }
        scheduledTasks.put(task, scheduleAction);
        // The timer may have been stopped, as when a new workbook was created.
        start();
        if (task.isPeriodic()) {
            // Fixed-delay repetition: each period counts from when the previous run actually
            // began.
            timer.schedule(scheduleAction, task.getDelay(), task.getDelay());
        } else {
            timer.schedule(scheduleAction, task.getDelay());
        }
    }


    /**
     * Останавливает все задания и убирает их из очереди.
     */
    public void stopAll() {
        // Each removal uses the iterator, so the map can be changed while it is walked.
        for (Iterator it = scheduledTasks.entrySet().iterator(); it.hasNext();) {
            final Map.Entry entry = (Map.Entry) it.next();
            final Task task = (Task) entry.getKey();
            final ScheduledAction scheduleAction = (ScheduledAction) entry.getValue();
            scheduleAction.detach(task);
            it.remove();
            task.setStopped(true);
        }
        log.info("stopAllTasks");
    }

    /**
     * Исключает указанное изменение из очереди заданий на выполнение.
     * @param scheduledTask изменение, которое нужно исключить
     * @return <code>true</code> если задание было запланировано
     */
    public boolean unschedule(Task scheduledTask) {
        final ScheduledAction scheduledAction = (ScheduledAction) scheduledTasks.remove(scheduledTask);
        if (scheduledAction != null) {
            scheduledAction.detach(scheduledTask);
            scheduledTask.setStopped(true);
            return true;
        }
        return false;
    }

    /**
     * Stops all tasks and makes sure the timer runs, as after a new document is opened.
     */
    public void reset() {
        stopAll();
        start();
    }

    /**
     * Стартует таймер, управляющий заданиями.
     */
    public void start() {
        if (timer == null) {
            // Non-daemon thread: it keeps the JVM alive until stop() cancels it.
            timer = new Timer(false);
        }
    }

    /**
     * Останавливает таймер, управляющий заданиями.
     */
    public void stop() {
        stopAll();
        timer.cancel();
        timer = null;
    }

}
