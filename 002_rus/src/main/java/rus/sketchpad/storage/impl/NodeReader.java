/*
 * Reads objects back from a tree of storage nodes, using one reader per node. Each child reader
 * keeps a link to the reader that created it. getObject chooses a path by the node's "type"
 * attribute. References resolve through the shared reference store, and plain values come straight
 * from the node. Lists, collections and maps are rebuilt recursively from item nodes. Anything
 * else goes to the object serializer, and its result is cached under the node's id. Entries set on
 * a reader are visible to every reader below it, because lookups walk up the parent chain.
 */
package rus.sketchpad.storage.impl;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.ArgumentKey;
import rus.sketchpad.storage.ObjectSerializer;
import rus.sketchpad.storage.ReferenceStore;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageReader;

public class NodeReader implements StorageReader {
    private final static Log log = LogFactory.getLog(NodeReader.class);
    /**
     * Shared by every reader in one tree. It holds already-built objects by key and can hand out
     * the node that a reference points to.
     */
    private final ReferenceStore cache;
    private final ObjectSerializer factory;
    private final StorageNode node;
    /**
     * Null for the top reader, which is where getEntry stops and throws.
     */
    private final StorageReader parent;
    /**
     * Created on the first setEntry, so readers that never hold entries carry no map.
     */
    private Map values;

    public NodeReader(StorageNode node, ReferenceStore cache, ObjectSerializer factory) {
        this(node, cache, factory, null);
    }

    protected NodeReader(StorageNode node, ReferenceStore cache, ObjectSerializer factory, StorageReader parent) {
        values = null;
        this.node = node;
        this.cache = cache;
        this.factory = factory;
        this.parent = parent;
    }

    public void setEntry(String key, Object value) {
        if (values == null) {
            values = newVariableMap();
        }
        values.put(key, value);
    }

    private static Map newVariableMap() {
        return new THashMap(5);
    }

    /**
     * A key stored with a null value still counts as found, because containsKey is checked. A
     * missing name goes up the chain: a child asking for "scale" finds it on its grandparent, and
     * only the top reader throws.
     */
    public Object getEntry(String name) throws StorageException {
        if (values != null && values.containsKey(name))
            return values.get(name);
        if (parent == null) {
            throw new StorageException("Can't find variable '" + name + "' in hierarchy");
        }
        else {
            return parent.getEntry(name);
        }
    }

    public String getAttribute(String key) {
        return node.getAttribute(key);
    }

    /**
     * The no-argument getters throw when the node holds no value, while the variants that take an
     * argument return that argument instead.
     */
    public String getString() throws StorageException {
        if (node.hasValue())
            return node.getString();
        else
            throw new StorageException("No value for node " + node);
    }

    public String getString(String string) throws StorageException {
        if (node.hasValue())
            return node.getString();
        else
            return string;
    }

    public int getInt() throws StorageException {
        if (node.hasValue())
            return node.getInt();
        else
            throw new StorageException("No value for node " + node);
    }

    public int getInt(int i) throws StorageException {
        if (node.hasValue())
            return node.getInt();
        else
            return i;
    }

    public boolean getBoolean() throws StorageException {
        if (node.hasValue())
            return node.getBoolean();
        else
            throw new StorageException("No value for node " + node);
    }

    public boolean getBooleanOr(boolean b) throws StorageException {
        if (node.hasValue())
            return node.getBoolean();
        else
            return b;
    }

    public double getDouble() throws StorageException   {
        if (node.hasValue())
            return node.getDouble();
        else
            throw new StorageException("No value for node " + node);
    }

    public double getDoubleOr(double d) throws StorageException {
        if (node.hasValue())
            return node.getDouble();
        else
            return d;
    }

    /**
     * Order matters here. "ref" is checked before hasValue, so a reference node is never read as a
     * plain value. The list, collection and map checks come before the factory, so built-in
     * containers never reach it.
     */
    public Object getObject()throws StorageException {
        String type = node.getAttribute("type");

        if ("ref".equals(type)) {
            ArgumentKey id = new ArgumentKey(node.getAttribute("ref-id"));
            ReferenceStore readable = cache;
            if (readable.contains(id)){
                return readable.get(id);
            }
            else {
                // A reference whose target is not yet cached is read from the target's own node.
                // If that node goes through the factory branch, the result is stored under its id,
                // and later references hit the cache.
                StorageNode referNode = readable.getNode(id);
                // The current reader becomes the parent, so entries set higher up stay visible
                // while the target is read.
                NodeReader reader = new NodeReader(referNode, cache, factory, this);
                return reader.getObject();
            }
        }
        else if (node.hasValue()) {
            return node.getObject();
        }
        else if ("list".equals(type) || "collection".equals(type)) {
            // Both "list" and "collection" come back as an ArrayList, so a stored set is returned
            // as a list.
            List list = new ArrayList();
            Iterator iterator1 = node.getListItems();
            while (iterator1.hasNext()) {
                StorageNode childNode = (StorageNode) iterator1.next();
                list.add(new NodeReader(childNode, cache, factory, this).getObject());
            }
            return list;
        }
        else if("map".equals(type)) {
            Map map = new HashMap();
            Iterator iterator1 = node.getListItems();
            while (iterator1.hasNext()) {
                StorageNode childNode = (StorageNode) iterator1.next();
                // Each item node holds a "key" child and a "value" child, matching what NodeWriter
                // writes for map entries. A repeated key keeps the last value read.
                StorageReader reader = new NodeReader(childNode, cache, factory, this);
                map.put(
                        reader.getChild("key").getObject(),
                        reader.getChild("value").getObject()
                );
            }
            return map;
        }
        else if (factory.canLoad(this)) {
            String key = node.getAttribute("id");
            ArgumentKey id = new ArgumentKey(key);
            ReferenceStore readable = cache;
            if(readable.contains(id))
                return readable.get(id);
            Object o = factory.load(this);
            cache.store(id, o);
            return o;
        }
        else {
            throw new StorageException("Where is no appropriate factory for node " + node + "(typeId:'" + type + "')");
        }
    }

    /**
     * Any StorageException from the whole recursive read, including one from deep inside a nested
     * child, yields the fallback.
     */
    public Object getObjectOr(Object obj) throws StorageException {
        try {
            return getObject();
        }
        catch (StorageException e) {
            return obj;
        }
    }

    public boolean hasValue() {
        return node.hasValue();
    }

    /**
     * The child reader shares the cache and the factory, and takes this reader as its parent.
     */
    public StorageReader getChild(String name) throws StorageException {
        return new NodeReader(node.getChild(name), cache, factory, this);
    }
}
