/*
 * Builds the applet's user interface from its bean context and registers the running application.
 * run fetches the "main-panel" bean, detaches it from any container that already holds it, and
 * makes it the only child of the applet's content pane. It then fetches the "application" bean and
 * registers it with ApplicationRegistry. Any Throwable along the way is logged and shown to the
 * user as a localized startup error.
 */
package rus.sketchpad.gui;

import java.awt.BorderLayout;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.components.helpers.BorderLayoutEx;
import rus.sketchpad.helpers.ApplicationRegistry;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.view.MessageDialogs;

/**
 * Applet initializer
 */
final class AppletInitializer implements Runnable{
    final SketchpadApplet applet;

    AppletInitializer(SketchpadApplet applet){
        this.applet = applet;
    }

    public void run() {
        try {
            applet.mainPanel = (SketchpadMainPanel) applet.context.getBean("main-panel");

            // remove from parent
            if (applet.mainPanel.getParent() != null) {
                applet.mainPanel.getParent().remove(applet.mainPanel);
            }

            // removeAll clears whatever the applet showed before, so the main panel ends up as the
            // sole child placed in the center.
            applet.getContentPane().removeAll();
            applet.getContentPane().setLayout(new BorderLayoutEx());
            applet.getContentPane().add(applet.mainPanel, BorderLayout.CENTER);

            applet.application = (IApplicationGlobal) applet.context.getBean("application");

            // Registration comes last, so if either bean lookup or cast throws, no application is
            // registered.
            ApplicationRegistry.register(applet.application);
        } catch (Throwable e) {
            // Catching Throwable also reports Errors such as linkage failures, not only
            // exceptions.
            SketchpadApplet.log.error("Error in initialize", e); //$NON-NLS-1$

            MessageDialogs.showErrorOnRootFrame(
                    ResourceManager.format("error.applet-startup", //$NON-NLS-1$
                    ExceptionHelper.describe(e)));
        }
    }
}
