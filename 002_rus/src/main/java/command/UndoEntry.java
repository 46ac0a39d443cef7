package command;

import rus.sketchpad.global.ResourceManager;

/**
 * One step of the undo or redo history: the checkpoint that takes it back, with the resource
 * keys describing it in either history.
 */
//immutable
public final class UndoEntry {

    private final Checkpoint checkpoint;
    private final String descriptionKey;
    private final String reverseDescriptionKey;

    UndoEntry(Checkpoint checkpoint, String descriptionKey, String reverseDescriptionKey) {
        this.checkpoint = checkpoint;
        this.descriptionKey = descriptionKey;
        this.reverseDescriptionKey = reverseDescriptionKey;
    }

    public String getDescription() {
        return descriptionKey == null ? "" : ResourceManager.getString(descriptionKey);
    }

    /**
     * Runs the step back and returns the entry for the other history.
     */
    UndoEntry revert() {
        return new UndoEntry((Checkpoint) checkpoint.execute(), reverseDescriptionKey, descriptionKey);
    }

    boolean refersTo(Object object) {
        return checkpoint.refersTo(object);
    }

    @Override
    public String toString() {
        return "UndoEntry(" + descriptionKey + ", " + checkpoint + ")";
    }
}
