package rus.sketchpad.gui;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.initializers.IProgramInitializer;
import rus.sketchpad.gui.initializers.impl.DesktopSpringInitializer;
import rus.sketchpad.helpers.CommandLineArgs;

/**
 * The desktop program. Arguments: an optional construction file to open, and options
 * "-beanName.property=value" that set properties of the program's beans.
 */
public final class Main {
    static final Log log = LogFactory.getLog(Main.class);

    /**
     * Builds the program's beans; StartupTask initializes it.
     */
    static IProgramInitializer context = new DesktopSpringInitializer();

    private Main() {
    }

    public static void main(String[] args) {
        final long startTime = System.currentTimeMillis();
        installMacApplicationHandler();
        SwingUtilities.invokeLater(new StartupTask(new CommandLineArgs(args), startTime));
    }

    /**
     * On a Mac, the About, Quit and Preferences items of the application menu come to the
     * handle methods below. Elsewhere the Mac classes are missing and nothing is installed.
     */
    private static void installMacApplicationHandler() {
        try {
            Class applicationClass = Class.forName("com.apple.eawt.Application");
            Class listenerClass = Class.forName("com.apple.eawt.ApplicationListener");
            Object application = applicationClass.getMethod("getApplication").invoke(null);
            Object listener = Proxy.newProxyInstance(Main.class.getClassLoader(),
                    new Class[] {listenerClass}, new MacApplicationHandler());
            Method addListener = applicationClass.getMethod("addApplicationListener", listenerClass);
            addListener.invoke(application, listener);
            applicationClass.getMethod("setEnabledPreferencesMenu", boolean.class).invoke(application, Boolean.TRUE);
        } catch (Throwable e) {
            log.debug("No Mac application menu: " + e);
        }
    }

    static void handleAbout() {
        execute("about");
    }

    static void handleQuit() {
        execute("exit");
    }

    static void handlePreferences() {
        execute("application-settings");
    }

    /**
     * Runs the command of the running program; does nothing before the program has started.
     */
    private static void execute(String commandId) {
        try {
            final IApplicationGlobal application = (IApplicationGlobal) context.getBean("application");
            final ActionCommand command = application.getViewManager().getCommandManager().getCommand(commandId);
            if (command != null) {
                command.execute();
            }
        } catch (RuntimeException e) {
            log.error("Can't run '" + commandId + "'", e);
        }
    }
}
