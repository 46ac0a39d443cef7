package app.laf;

import javax.swing.UIManager;

/**
 * Base of the helpers that keep values depending on the look and feel (sizes of dialog units,
 * fonts…): they are dropped whenever the look and feel changes.
 */
public abstract class LookAndFeelSupport {
    protected LookAndFeelSupport() {
        UIManager.addPropertyChangeListener(new LafChangeListener(this, null));
    }

    static void handleLookAndFeelChange(LookAndFeelSupport support) {
        support.invalidateCaches();
    }

    /** Forgets the values computed for the previous look and feel. */
    protected abstract void invalidateCaches();
}
