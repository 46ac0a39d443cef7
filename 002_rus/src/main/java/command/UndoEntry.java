package command;

/**
 * One step of the undo or redo history: the checkpoint that takes it back, with the texts that
 * describe it in either history (transactions are committed with texts already localized).
 */
//immutable
public final class UndoEntry {

    private final Checkpoint checkpoint;
    private final String description;
    private final String reverseDescription;

    UndoEntry(Checkpoint checkpoint, String description, String reverseDescription) {
        this.checkpoint = checkpoint;
        this.description = description;
        this.reverseDescription = reverseDescription;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    /**
     * Runs the step back and returns the entry for the other history.
     */
    UndoEntry revert() {
        return new UndoEntry((Checkpoint) checkpoint.execute(), reverseDescription, description);
    }

    @Override
    public String toString() {
        return "UndoEntry(" + description + ", " + checkpoint + ")";
    }
}
