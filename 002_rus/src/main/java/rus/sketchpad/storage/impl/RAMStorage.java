package rus.sketchpad.storage.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;

/**
 * A StorageNode held in memory. getChildNodes gives the names of the attributes and getMapEntries
 * the keys of the named children, as PreferencesStorage walks them; getChild makes a missing child
 * on first use.
 */
public class RAMStorage implements StorageNode {
    private final Map attributes = new LinkedHashMap(4);
    private final Map children = new LinkedHashMap(4);
    private List items = new ArrayList(0);
    private Object value;
    private boolean hasValue = false;

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    public Iterator getChildNodes() {
        return attributes.keySet().iterator();
    }

    public void putInt(int value) {
        put(Integer.valueOf(value));
    }

    public void putBoolean(boolean value) {
        put(Boolean.valueOf(value));
    }

    public void putDouble(double value) {
        put(Double.valueOf(value));
    }

    public void putString(String value) {
        put(value);
    }

    /**
     * A null value counts as a value too: it is what a "null" typed node holds.
     */
    public void put(Object value) {
        this.value = value;
        hasValue = true;
    }

    public int getInt() throws StorageException {
        return ((Number) getObject()).intValue();
    }

    public boolean getBoolean() throws StorageException {
        return ((Boolean) getObject()).booleanValue();
    }

    public double getDouble() throws StorageException {
        return ((Number) getObject()).doubleValue();
    }

    public String getString() throws StorageException {
        return (String) getObject();
    }

    public Object getObject() throws StorageException {
        if (!hasValue) {
            throw new StorageException("No value for node " + this);
        }
        return value;
    }

    public boolean hasValue() {
        return hasValue;
    }

    public Iterator getListItems() {
        return items.iterator();
    }

    public Iterator getMapEntries() {
        return children.keySet().iterator();
    }

    public StorageNode getChild(String key) {
        StorageNode child = (StorageNode) children.get(key);
        if (child == null) {
            child = new RAMStorage();
            children.put(key, child);
        }
        return child;
    }

    /**
     * The node's items are replaced by <code>size</code> new empty ones, so a list stored again
     * into the same node does not keep the old items.
     */
    public Iterator iterateItems(int size) {
        items = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            items.add(new RAMStorage());
        }
        return items.iterator();
    }

    public String toString() {
        return "RAMStorage" + attributes;
    }
}
