/*
 * Holds a few display colors, loads them once from the settings storage when constructed and
 * writes them back on commit. The constructor calls init, so the colors are set before any getter
 * runs. Setters change only the in-memory fields, and nothing reaches storage until commit
 * rewrites the application-settings node and flushes.
 */
package rus.sketchpad.storage;

import java.awt.Color;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.global.ResourceManager;

/**
 * Stores color schemes and application specific settings.
 *
 */
@BundleKey(key = "/rus/sketchpad/storage/ApplicationSettings.xml")
public class ApplicationSettings {
    private static final Log log = LogFactory.getLog(ApplicationSettings.class);

    public static final String SETTINGS_NODE = "application-settings";

    private final SettingsStorage storage;
    private transient Color selectionColor, hiddenColor, rolloverColor, highlightColor;

    public ApplicationSettings(SettingsStorage storage) {
        this.storage = storage;
        init();
    }

    private void init() {
        // Any failure while reading, such as a missing node, is logged and swallowed. A color not
        // yet assigned when the failure happens stays null, and its getter then returns null.
        try {
            StorageReader r = storage.getLoadNode().getChild(SETTINGS_NODE);
            // Each getObjectOr call is handed a built-in color as its fallback, e.g. magenta for
            // the selection color.
            selectionColor = (Color) r.getChild("selection-color").getObjectOr(Color.MAGENTA);
            hiddenColor = (Color) r.getChild("hidden-color").getObjectOr(new Color(100, 100, 100, 200));
            rolloverColor = (Color) r.getChild("rollover-color").getObjectOr(Color.CYAN);
            highlightColor = (Color) r.getChild("highlighted-color").getObjectOr(Color.PINK);
        } catch (Throwable e) {
            log.error("Can't load settings", e);
        }
    }

    public Color getHiddenColor() {
        return hiddenColor;
    }

    public Color getRolloverColor() {
        return rolloverColor;
    }

    public Color getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(Color highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setHiddenColor(Color hiddenColor) {
        this.hiddenColor = hiddenColor;
    }

    public void setRolloverColor(Color rolloverColor) {
        this.rolloverColor = rolloverColor;
    }

    public void commit() throws StorageException {
        // Child names here must match the ones init reads, or saved colors will not be found on
        // the next load. The selection color has no setter, so it is written back exactly as it
        // was loaded.
        StorageWriter w = storage.getStoreNode().createChild(SETTINGS_NODE);
        w.createChild("highlighted-color").put(highlightColor);
        w.createChild("rollover-color").put(rolloverColor);
        w.createChild("hidden-color").put(hiddenColor);
        w.createChild("selection-color").put(selectionColor);
        storage.flush();
    }

    public String toString() {
        return ResourceManager.getString("application-settings.dialog.title");
    }
}
