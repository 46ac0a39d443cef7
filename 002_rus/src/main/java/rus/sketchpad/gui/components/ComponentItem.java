package rus.sketchpad.gui.components;

import rus.sketchpad.helpers.ObjectUtils;

/**
 * A combo box entry: a shown name and the value it stands for. Entries are equal when their
 * values are, so an entry made from a value alone selects the listed one.
 */
public class ComponentItem {
    private final String name;
    private final Object value;

    public ComponentItem(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof ComponentItem && ObjectUtils.nullSafeEquals(value, ((ComponentItem) o).value);
    }

    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    public String toString() {
        return name;
    }
}
