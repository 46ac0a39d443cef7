/*
 * Calls stopAll on the dispatcher's timer, then queues the action on the Swing event dispatch
 * thread.
 */
package rus.sketchpad.helpers.scripting.rhino;

import javax.swing.SwingUtilities;

import rus.sketchpad.control.IActionDispatcher;

final class TimerRunnable  implements Runnable {
    final IActionDispatcher dispatcher;
    final Runnable action;

    TimerRunnable(IActionDispatcher dispatcher, Runnable action) {
        this.dispatcher = dispatcher;
        this.action = action;
    }

    public void run() {
        dispatcher.getTimer().stopAll();
        // invokeLater returns at once; the action runs later, after stopAll has finished.
        SwingUtilities.invokeLater(action);
    }
}
