/*
 * ChangeListener that responds to every change notification by calling the controller's
 * refreshState. The event itself is not read.
 */
package rus.sketchpad.control.impl.fsm;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class StateChangeListener implements ChangeListener
{
    final FsmController controller;

    StateChangeListener(FsmController controller)
    {
        this.controller = controller;
    }

    public final void stateChanged(ChangeEvent e)
    {
        controller.refreshState();
    }
}
