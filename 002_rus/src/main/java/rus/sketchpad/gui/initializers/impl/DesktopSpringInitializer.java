package rus.sketchpad.gui.initializers.impl;

/**
 * Builds the desktop program from the bean definitions in sketchpad-desktop.xml, beside
 * SwingFormUtils. Besides the beans that the applet has too, it defines the main window
 * ("main-frame") and the controllers that only the desktop program has (files, export, settings).
 */
public class DesktopSpringInitializer extends BaseSpringInitializer {

    public static final String APPLICATION_TYPE = "desktop";

    public DesktopSpringInitializer() {
        super("sketchpad-desktop.xml");
    }

    public boolean isApplicationTypeSupported(String type) {
        return APPLICATION_TYPE.equals(type);
    }
}
