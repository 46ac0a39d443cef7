package sheet;

import rus.sketchpad.model.IParentMetadata;

/**
 * Class describes IParentMetadata for object factories
 */

public class ParentMetadata implements IParentMetadata {
    /**
     * Immutable. The two reference flags are stored independently, and nothing here checks them
     * against each other.
     */
    private final Class allowedType;
    private final boolean hardReference;
    private final boolean soft;

    /**
     * Parent metadata for specified single parameters
     *
     * @param allowedType    type of allowed parent object
     * @param hardReference  whether the parent is a hard reference
     * @param softReference  whether the parent is a soft reference
     */
    public ParentMetadata(Class allowedType, boolean hardReference, boolean softReference) {
        this.allowedType = allowedType;
        this.hardReference = hardReference;
        soft = softReference;
    }

    public Class getAllowedType() {
        return allowedType;
    }

    public boolean isHardReference() {
        return hardReference;
    }

    public boolean isSoftReference() {
        return soft;
    }
}
