/*
 * Resolves "ref" nodes while a tree is being read: the constructor indexes every node carrying an
 * id, getNode finds the node a reference points to, and store and get keep the objects already
 * built from those nodes.
 */
package rus.sketchpad.storage.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rus.sketchpad.storage.ArgumentKey;
import rus.sketchpad.storage.ReferenceStore;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;

/**
 * The objects read so far from one tree, and the tree's nodes by their "id" attribute, so that a
 * "ref" node can be read from the node it points to.
 */
public class ReadReferences implements ReferenceStore {
    private final Map nodes = new HashMap();
    private final Map objects = new HashMap();

    /**
     * The whole tree is indexed before any object is read, so a reference can point to a node that
     * appears later in the tree.
     */
    public ReadReferences(StorageNode root) throws StorageException {
        collect(root);
    }

    private void collect(StorageNode node) throws StorageException {
        String id = node.getAttribute(StorageNode.ID_KEY);
        if (id != null) {
            // If two nodes share an id, the one visited later replaces the earlier; named children
            // are visited before list items.
            nodes.put(new ArgumentKey(id), node);
        }
        for (Iterator i = node.getMapEntries(); i.hasNext();) {
            collect(node.getChild((String) i.next()));
        }
        for (Iterator i = node.getListItems(); i.hasNext();) {
            collect((StorageNode) i.next());
        }
    }

    /**
     * Checks objects already stored, not indexed nodes, so a key stored with a null object still
     * counts as present.
     */
    public boolean contains(ArgumentKey k) {
        return objects.containsKey(k);
    }

    public StorageNode getNode(ArgumentKey k) throws StorageException {
        StorageNode node = (StorageNode) nodes.get(k);
        if (node == null) {
            throw new StorageException("Unresolved reference '" + k + "'");
        }
        return node;
    }

    public void store(ArgumentKey k, Object o) throws StorageException {
        objects.put(k, o);
    }

    /**
     * Returns null both for a key never stored and for one stored with null; contains tells these
     * apart.
     */
    public Object get(ArgumentKey k) throws StorageException {
        return objects.get(k);
    }
}
