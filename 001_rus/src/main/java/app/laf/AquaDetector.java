/*
 * Caches whether the Look&Feel ID is "Aqua". The first query installs a UIManager listener once.
 * That listener clears the cache when the look and feel changes, so the next call checks again.
 */
package app.laf;

import javax.swing.UIManager;

/**
 * Определяет, используется ли Aqua Look&Feel.
 */
public final class AquaDetector {
    /**
     * Null means not yet checked, or cleared by the listener.
     */
    static Boolean aqua = null; 

    private AquaDetector() {
        // not to be instantiated
    }

    public static boolean isLafAqua() {
        if (AquaDetector.aqua == null) {
            AquaDetector.aqua = detectAqua();
            installListener();
        }
        return AquaDetector.aqua;
    }

    private static boolean listenerInstalled = false;
    /**
     * Synchronized and guarded by the flag, so later cache resets never add a second listener.
     */
    private static synchronized void installListener() {
        if (!listenerInstalled) {
            UIManager.addPropertyChangeListener(new LafResetListener(null));
            listenerInstalled = true;
        }
    } 

    private static boolean detectAqua() {
        return UIManager.getLookAndFeel().getID().equals("Aqua");
    }
}
