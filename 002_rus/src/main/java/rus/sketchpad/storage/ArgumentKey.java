package rus.sketchpad.storage;

import rus.sketchpad.helpers.ObjectUtils;

/**
 * Key of a stored object: the text of a node's "id" attribute and of the "ref-id" attribute of
 * the nodes that refer to it. Two keys with the same text are equal.
 */
public final class ArgumentKey {
    private final String key;

    public ArgumentKey(String key) {
        this.key = key;
    }

    public String getString() {
        return key;
    }

    public boolean equals(Object o) {
        return o instanceof ArgumentKey && ObjectUtils.nullSafeEquals(key, ((ArgumentKey) o).key);
    }

    public int hashCode() {
        return String.valueOf(key).hashCode();
    }

    public String toString() {
        return key;
    }
}
