package rus.sketchpad.gui;

import java.awt.Toolkit;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.initializers.IProgramInitializer;
import rus.sketchpad.gui.initializers.impl.DesktopSpringInitializer;

/**
 * The desktop program started from its context, its main frame shown at 800 by 600 with an empty
 * workbook. Shared by the tests that drive the running program.
 */
public final class RunningDesktop {
    public final IApplicationGlobal application;
    public final JFrame frame;

    private RunningDesktop() throws Exception {
        IProgramInitializer context = new DesktopSpringInitializer();
        context.doInitialize(new Properties());
        frame = (JFrame) context.getBean("main-frame");
        frame.setSize(800, 600);
        frame.setVisible(true);
        application = (IApplicationGlobal) context.getBean("application");
        application.getWorkbook().clear();
    }

    /** Starts the program on the event thread. */
    public static RunningDesktop start() throws Exception {
        RunningDesktop[] started = new RunningDesktop[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                started[0] = new RunningDesktop();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return started[0];
    }

    /** Waits until the event thread has run all that was queued, and all that queued in turn. */
    public static void settle() throws Exception {
        boolean[] idle = {false};
        while (!idle[0]) {
            SwingUtilities.invokeAndWait(() -> idle[0] = Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() == null);
        }
    }

    public void stop() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    public ISheet sheet() {
        return application.getWorkbook().getActiveSheet();
    }

    public void command(String id) {
        application.getViewManager().getCommandManager().getCommand(id).execute();
    }
}
