/*
 * Maps argument keys to stored objects and their storage nodes, so repeated objects can be found
 * again.
 */
package rus.sketchpad.storage;

public interface ReferenceStore {
    boolean contains(ArgumentKey k);

    StorageNode getNode(ArgumentKey k) throws StorageException;

    void store(ArgumentKey k, Object o) throws StorageException;

    Object get(ArgumentKey k) throws StorageException;
}
