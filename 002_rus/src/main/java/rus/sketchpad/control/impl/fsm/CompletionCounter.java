/*
 * ChangeListener that counts the change notifications arriving while the controller's progress
 * reports that it is finished.
 */
package rus.sketchpad.control.impl.fsm;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CompletionCounter implements ChangeListener
{
    private int count;
    final FsmController controller;

    protected CompletionCounter(FsmController controller)
    {
        this.controller = controller;
        this.count = 0;
    }

    public void stateChanged(ChangeEvent e)
    {
        // Notifications that arrive while progress is unfinished are ignored. The count starts at
        // zero and nothing here resets it.
        if (controller.progress.isFinished())
            count++;
    }

    public int getCount()
    {
        return count;
    }
}
