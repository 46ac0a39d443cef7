/*
 * Defines how objects keyed by a type ID are written to and read back from storage, with a check
 * before each direction.
 */
package rus.sketchpad.storage;

/**
 * Supports storing and loading TypeIDs
 */

public interface ObjectSerializer {
    boolean canStore(String typeID);

    void store(Storable storable, StorageWriter storage) throws StorageException;

    boolean canLoad(StorageReader storage);

    Object load(StorageReader storage) throws StorageException;
}
