package rus.sketchpad.helpers.macro;

import rus.sketchpad.storage.Storable;

/**
 * Shared by macros and groups, and storable because it extends Storable.
 */
public interface MacroItem extends Storable {
    String getName();
    String getId();
    void setName(final String name);

    String getDescription();
    void setDescription(final String description);

    MacroItem getParent();

    /**
     * A copy with the same id; a group is copied with its contents.
     */
    MacroItem copy();
}
