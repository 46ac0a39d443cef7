/*
 * Loads a construction into the applet's workbook from a DocumentSource, using the application's
 * global factory. A failure is logged and shown as a localized error that names the path. In both
 * cases a HostNotifier is then queued on the Swing event thread.
 */
package rus.sketchpad.gui;

import javax.swing.SwingUtilities;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.view.MessageDialogs;

/**
 * Object to load construction
 */
final class ConstructionLoader implements Runnable {
    /**
     * Source
     */
    final DocumentSource source;

    /**
     * Path to construction file
     */
    final String path;

    /**
     * Gives access to the application, whose workbook is loaded and which later HostNotifier uses.
     */
    final SketchpadApplet applet;

    /**
     * Create objec to load construction
     * @param applet
     * @param source
     * @param path
     */
    ConstructionLoader(SketchpadApplet applet,DocumentSource source, String path) {
        this.applet = applet;
        this.source = source;
        // The path is used only in log and error messages; the data itself is read from source.
        this.path   = path;
    }

    public void run() {
        try {
            applet.application.getWorkbook().load(source, applet.application.getGlobalFactory());
        } catch (Exception e) {
            SketchpadApplet.log.error("Error loading construction from '" + path + "'", e); //NON-NLS

            MessageDialogs.showErrorOnRootFrame(ResourceManager.format("error.loading-construction", //NON-NLS
                    path, //$NON-NLS-1$
                    ExceptionHelper.describe(e)));
        }

        // This runs after success and after failure alike, so the host page is told the applet
        // started even when loading failed.
        SwingUtilities.invokeLater(new HostNotifier(this));
    }

}
