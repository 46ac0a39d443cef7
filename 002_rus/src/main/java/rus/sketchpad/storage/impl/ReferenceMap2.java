package rus.sketchpad.storage.impl;

import java.util.IdentityHashMap;
import java.util.Map;

import rus.sketchpad.storage.ArgumentKey;
import rus.sketchpad.storage.ValueProvider;

/**
 * Keys of the objects already stored by one write. An object stored once is written again only as
 * a reference to its key. Keys are numbered from 1 in the order the objects are stored; keys put
 * in beforehand stand for objects that are not stored at all (a macro's arguments).
 */
public class ReferenceMap2 implements ValueProvider {
    private final Map references = new IdentityHashMap();
    private int lastKey = 0;

    public boolean canHandle(Object arg) {
        return references.containsKey(arg);
    }

    public ArgumentKey getStoreWrapper(Object arg) {
        return (ArgumentKey) references.get(arg);
    }

    public ArgumentKey getLoadWrapper(Object arg) {
        return (ArgumentKey) references.get(arg);
    }

    public ArgumentKey createStoreWrapper(Object arg) {
        ArgumentKey key = new ArgumentKey(String.valueOf(++lastKey));
        references.put(arg, key);
        return key;
    }

    public void putReference(Object arg, ArgumentKey key) {
        references.put(arg, key);
    }
}
