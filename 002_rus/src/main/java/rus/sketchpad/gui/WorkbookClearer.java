/*
 * Stops the dispatcher's timer, clears the applet's workbook, pops the top user action listener
 * when one is present, then logs the reset.
 */
package rus.sketchpad.gui;

import rus.sketchpad.control.IActionDispatcher;

final class WorkbookClearer implements Runnable{
    final SketchpadApplet applet;

    WorkbookClearer(SketchpadApplet a) {
        applet = a;
    }

    public void run() {
        final IActionDispatcher dispatcher = applet.application.getActionDispatcher();

        dispatcher.getTimer().stop();
        applet.application.getWorkbook().clear();

        // Pops only when peek returns a listener.
        if (dispatcher.peekUserActionListener()!=null) {
            dispatcher.popUserActionListener();
        }
        SketchpadApplet.log.info("workbook cleared"); //$NON-NLS-1$
    }
}
