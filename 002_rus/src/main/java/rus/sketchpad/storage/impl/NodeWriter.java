/*
 * Writes objects into a tree of storage nodes, mirroring what NodeReader reads. Each put stamps a
 * "type" attribute on the node and then does one of four things: records a reference, hands a
 * Storable to the object serializer, expands a list, collection or map into item nodes written by
 * fresh writers, or stores a plain value. A Storable the shared value provider already handles is
 * written only as a "ref" carrying its key. That lets NodeReader resolve it to the single cached
 * instance.
 */
package rus.sketchpad.storage.impl;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rus.sketchpad.storage.ArgumentKey;
import rus.sketchpad.storage.Storable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageValues;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.storage.ValueProvider;
import rus.sketchpad.storage.ObjectSerializer;

 public class NodeWriter implements StorageWriter {
    /**
     * Shared by all writers of one tree; it decides which objects are written as references.
     */
    protected final ValueProvider refs;
    protected final StorageNode node;
    protected final ObjectSerializer factory;

    public NodeWriter(StorageNode node, ValueProvider refs, ObjectSerializer factory) {
        this.refs = refs;
        this.node = node;
        this.factory = factory;
    }


    public void setAttribute(String key, String value) throws StorageException {
        node.setAttribute(key, value);
    }

    public void put(Object o) throws StorageException {
        ensureOpen();
        if (o instanceof Storable) {
            // An object the provider already handles becomes a reference. Otherwise the object is
            // stored in full and only then registered.
            if (refs.canHandle(o)) {
                ArgumentKey ref = refs.getStoreWrapper(o);
                node.setAttribute("type", "ref");
                node.setAttribute("ref-id", ref.getString());
            }
            else {
                Storable storable = (Storable) o;
                String typeID = storable.getTypeID();
                if (factory.canStore(typeID)) {
                    node.setAttribute("type", typeID);
                    factory.store(storable, this);
                    // The key is created only after the factory has written the object's content.
                    // Its string goes into the "id" attribute that NodeReader caches under.
                    ArgumentKey ref = refs.createStoreWrapper(o);
                    node.setAttribute("id", ref.getString());
                }
                else {
                    throw new StorageException("Can't store object of type '" + typeID + "' -- appropriate factory unavailable");
                }
            }
        }
        else if (o instanceof List) {
            // Lists are tagged "list" and other collections "collection", and both are read back
            // as a list.
            node.setAttribute("type", "list");
            List list = (List)o;
            // The node is asked for exactly as many item nodes as there are elements, and the
            // element iterator and node iterator advance together.
            Iterator iterator = node.iterateItems(list.size());
            for (Iterator objectIterator = list.iterator(); objectIterator.hasNext();) {
                Object object = objectIterator.next();
                StorageWriter writer = new NodeWriter((StorageNode) iterator.next(), refs, factory);
                writer.put(object);
            }
        }
        else if (o instanceof Collection) {
            node.setAttribute("type","collection");
            Collection collection = (Collection)o;
            Iterator iterator = node.iterateItems(collection.size());
            for (Iterator objectIterator = collection.iterator(); objectIterator.hasNext();) {
                Object object = objectIterator.next();
                StorageWriter writer = new NodeWriter((StorageNode) iterator.next(), refs, factory);
                writer.put(object);
            }
        }
        else if(o instanceof Map) {
            node.setAttribute("type", "map");
            Map map = (Map)o;
            Iterator iterator = node.iterateItems(map.size());
            // Each entry gets its own item node with "key" and "value" children. Each child is
            // written by a full put, so keys and values can themselves be containers or Storables.
            for(Iterator objectIterator = map.entrySet().iterator(); objectIterator.hasNext();) {
                Map.Entry entry = (Map.Entry)objectIterator.next();
                StorageNode theNode = (StorageNode)iterator.next();
                StorageWriter writer = new NodeWriter(theNode, refs, factory);
                writer.createChild("key").put(entry.getKey());
                writer.createChild("value").put(entry.getValue());
            }
        }
        else {
           // Anything else is a plain value: its type name comes from StorageValues and the node
           // stores its content itself.
           node.setAttribute("type", StorageValues.typeNameOf(o));
           node.put(o);
       }
    }

    public void putString(String value) throws StorageException {
        ensureOpen();
        // The typed putters set fixed type names ("string", "double", "int" and "bool") before
        // storing the value.
        node.setAttribute("type", "string");
        node.putString(value);
    }

    public void putDouble(double value) throws StorageException {
        ensureOpen();
        node.setAttribute("type", "double");
        node.putDouble(value);
    }

    public void putInt(int integer) throws StorageException {
        ensureOpen();
        node.setAttribute("type", "int");
        node.putInt(integer);
    }

    public void putBoolean(boolean value) throws StorageException {
        ensureOpen();
        node.setAttribute("type", "bool");
        node.putBoolean(value);
    }

    /**
     * Child writers share the provider and the serializer, so references stay consistent across
     * the whole tree.
     */
    public StorageWriter createChild(String key) throws StorageException {
        return new NodeWriter(node.getChild(key), refs, factory);
    }

    private void ensureOpen() {
    }
}
