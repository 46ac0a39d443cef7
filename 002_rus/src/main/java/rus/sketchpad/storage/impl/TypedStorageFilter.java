package rus.sketchpad.storage.impl;

import java.util.Set;

import rus.sketchpad.storage.ObjectSerializer;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.storage.Storable;
import rus.sketchpad.storage.VersionUtils;

/**
 * This is simple ObjectSerializer that can store and load objects of some typified objects:
 * each object that serialized by this filter should implement {@link Storable}
 * interface, so each such object has type ID. This class remembers a number of
 * type IDs and can save objects of these types, and load objects of these types
 */
public abstract class TypedStorageFilter implements ObjectSerializer {
    /**
     * Kept as given, so later changes to the caller's set change what this filter accepts.
     */
    private final Set types;

    public TypedStorageFilter(Set types) {
        this.types = types;
    }

    public boolean canStore(String type) {
        return types.contains(type);
    }

    /**
     * The version is written to the target before the object saves itself. An unknown type throws
     * before anything is written.
     */
    public void store(Storable obj, StorageWriter target) throws StorageException {
        String type = obj.getTypeID();
        if (types.contains(type)) {
            VersionUtils.setVersion(target);
            obj.save(target);
        } else {
            throw new StorageException("Can't store object of type '" + type + "'");
        }
    }

    /**
     * Matches only on the container's "type" attribute.
     */
    public boolean canLoad(StorageReader container) {
        String type = container.getAttribute("type");
        return types.contains(type);
    }
}
