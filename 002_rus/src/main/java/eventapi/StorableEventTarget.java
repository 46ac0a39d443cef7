package eventapi;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

/**
 * An event target whose persistent listeners are saved and loaded with its owner.
 */
public interface StorableEventTarget extends EventTarget {

    public void load(StorageReader in) throws StorageException;

    public void save(StorageWriter out) throws StorageException;
}
