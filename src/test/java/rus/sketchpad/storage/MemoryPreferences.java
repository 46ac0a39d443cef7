/*
 * Each node keeps its values and its child nodes in two maps, so the AbstractPreferences machinery
 * works without any backing store.
 */
package rus.sketchpad.storage;

import java.util.Map;
import java.util.TreeMap;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

/**
 * Preferences kept in memory for the tests' JVM (named in META-INF/services), so that the
 * program's PreferencesStorage runs as it is and the user's own preferences stay untouched.
 */
public class MemoryPreferences extends AbstractPreferences {
    /**
     * Tree maps give the keys and child names back in sorted order.
     */
    private final Map<String, String> values = new TreeMap<String, String>();
    private final Map<String, MemoryPreferences> children = new TreeMap<String, MemoryPreferences>();

    MemoryPreferences(MemoryPreferences parent, String name) {
        super(parent, name);
    }

    protected void putSpi(String key, String value) { values.put(key, value); }
    protected String getSpi(String key) { return values.get(key); }
    protected void removeSpi(String key) { values.remove(key); }
    /**
     * Unlinks this node from its parent's child map; a root node has no parent to unlink from.
     */
    protected void removeNodeSpi() { ((MemoryPreferences) parent()).children.remove(name()); }
    protected String[] keysSpi() { return values.keySet().toArray(new String[0]); }
    protected String[] childrenNamesSpi() { return children.keySet().toArray(new String[0]); }
    /**
     * Returns the existing child with that name, or creates and stores one, so asking twice for
     * the same path gives the same node.
     */
    protected AbstractPreferences childSpi(String name) { return children.computeIfAbsent(name, n -> new MemoryPreferences(this, n)); }
    /**
     * Nothing is kept outside memory, so syncing and flushing have no work to do.
     */
    protected void syncSpi() { }
    protected void flushSpi() { }

    public static class Factory implements PreferencesFactory {
        /**
         * Each root is a parentless node with the empty name, as AbstractPreferences requires of a
         * root. Both roots are static, so every userRoot() call in the JVM shares them, and values
         * persist across new storages.
         */
        private static final Preferences USER = new MemoryPreferences(null, ""), SYSTEM = new MemoryPreferences(null, "");

        public Preferences userRoot() { return USER; }
        public Preferences systemRoot() { return SYSTEM; }
    }
}
