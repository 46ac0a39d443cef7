/*
 * Desktop startup sequence. It initializes Main's context from the command-line properties, shows
 * the main frame maximized, then loads the file named by the first parameter into the workbook, or
 * clears the workbook when there are no parameters. After that it activates the default
 * controller, registers the application, logs the elapsed time and queues EditorWarmup on the
 * event thread. A failed file load is reported but does not stop startup; any other exception ends
 * the sequence with only a log entry.
 */
package rus.sketchpad.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import app.filefilter.ResourceFactory;
import rus.sketchpad.control.impl.controllers.DefaultController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.CommandLineArgs;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.helpers.ApplicationRegistry;
import rus.sketchpad.storage.ObjectSerializer;
import rus.sketchpad.view.MessageDialogs;

/**
 * Startup task
 */
final class StartupTask implements Runnable {
    /**
     * Millisecond timestamp that run subtracts from the current time: a start of 1000 and a finish
     * at 3500 log "startup time:2500".
     */
    final long startTime;

    final CommandLineArgs commandLineArgs;

    /**
     * Create startup task
     *
     * @param args
     * @param startTime
     */
    StartupTask(CommandLineArgs args, long startTime) {
        this.commandLineArgs = args;
        this.startTime = startTime;
    }

    public void run() {
        try {
            // Must come first, because every bean fetched below comes from the initialized
            // context.
            Main.context.doInitialize(commandLineArgs.toProperties());

            final JFrame frame = (JFrame) Main.context.getBean("main-frame");

            // Gives the frame a 400 by 400 size before it is switched to the maximized state.
            frame.setSize(new Dimension(400, 400));
            frame.setExtendedState(Frame.MAXIMIZED_BOTH);
            frame.setVisible(true);

            final IApplicationGlobal application = (IApplicationGlobal) Main.context.getBean("application");
            final IWorkbook workbook       = (IWorkbook) Main.context.getBean("workbook");

            // load workbook if it parameter is set.
            // otherwise clear the workbook
            if (commandLineArgs.hasParams()) {
                final ObjectSerializer factory = (ObjectSerializer) Main.context.getBean(
                        "global-factory");

                // Only the first parameter is used; any further ones are ignored.
                final String filePath = commandLineArgs.getParam(0);

                // This inner try keeps a bad file from aborting the steps after it, so controller
                // activation and registration still happen.
                try {
                    workbook.load(
                            ResourceFactory.filePackage(new File(filePath)),
                            factory);
                } catch (Exception e) {
                    Main.log.error("Error in loading file " + filePath, e); //$NON-NLS-1$

                    MessageDialogs.showErrorOnRootFrame(
                            ResourceManager.format(
                                    "error.loading-construction", //$NON-NLS-1$
                                    filePath, ExceptionHelper.describe(e)));
                }
            } else {
                workbook.clear();
            }
            // The selection tool starts again on the sheet shown: its undo steps go to that sheet.
            application.getActionDispatcher().invokeActionController(DefaultController.TYPE_ID);

            ApplicationRegistry.register(application);

            Main.log.warn("startup time:" //$NON-NLS-1$
                          + (System.currentTimeMillis() - startTime));

            // warm editors
            SwingUtilities.invokeLater(new EditorWarmup(this));
        } catch (Exception e) {
            // Only logged; the steps after the failing one are skipped and no dialog is shown.
            Main.log.error("Error occured during startup: ", e); //$NON-NLS-1$
        }
    }

}
