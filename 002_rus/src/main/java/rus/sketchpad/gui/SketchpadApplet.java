/*
 * Sets the program up inside a web page and ties opening and clearing a construction to the
 * applet's lifecycle. init makes the page's frame the owner of dialogs, runs the initializer, then
 * runs AppletInitializer on the event thread before returning. start resolves the "construction"
 * parameter against the page and queues a ConstructionLoader; stop queues a WorkbookClearer. Both
 * start and stop do nothing while application is null.
 */
package rus.sketchpad.gui;

import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.filefilter.ResourceFactory;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.initializers.IProgramInitializer;
import rus.sketchpad.gui.initializers.impl.FastAppletInitializer;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.view.MessageDialogs;

/**
 * The program as an applet. Its parameter "construction" names a construction file, relative to
 * the page, that is opened on start.
 */
public class SketchpadApplet extends JApplet {
    static final Log log = LogFactory.getLog(SketchpadApplet.class);

    public static final String CONSTRUCTION_PARAMETER = "construction";

    final IProgramInitializer context = new FastAppletInitializer();

    SketchpadMainPanel mainPanel;

    IApplicationGlobal application;

    @Override
    public void init() {
        // Dialogs opened on the root frame are owned by the frame that holds the applet.
        SwingFormUtils.setRootFrame(JOptionPane.getFrameForComponent(this));
        try {
            // If this throws, the AppletInitializer below is skipped and the failure is only
            // logged.
            context.doInitialize(null);
            // invokeAndWait throws an Error when called on the event thread itself, so that case
            // runs the initializer directly.
            if (SwingUtilities.isEventDispatchThread()) {
                new AppletInitializer(this).run();
            } else {
                SwingUtilities.invokeAndWait(new AppletInitializer(this));
            }
        } catch (Exception e) {
            log.error("Error in init", e); //$NON-NLS-1$
        }
    }

    @Override
    public void start() {
        final String path = getParameter(CONSTRUCTION_PARAMETER);
        // A missing parameter means there is nothing to open.
        if (application == null || path == null) {
            return;
        }
        try {
            // A relative path such as "figs/a.ext" resolves into the directory of the page.
            final URL url = new URL(getDocumentBase(), path);
            // Loading runs later on the event thread, so its own failures are not caught by this
            // block.
            SwingUtilities.invokeLater(new ConstructionLoader(this, ResourceFactory.urlPackage(url), path));
        } catch (Exception e) {
            log.error("Error loading construction from '" + path + "'", e); //$NON-NLS-1$
            MessageDialogs.showErrorOnRootFrame(ResourceManager.format("error.loading-construction", //$NON-NLS-1$
                    path, ExceptionHelper.describe(e)));
        }
    }

    @Override
    public void stop() {
        if (application != null) {
            // Clearing also goes through the event queue, after any load that start queued.
            SwingUtilities.invokeLater(new WorkbookClearer(this));
        }
    }
}
