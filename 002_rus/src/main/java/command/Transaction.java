package command;

import rus.sketchpad.control.Releasable;

/**
 * Set of commands that can be reverted.
 */
//todo check immutability!!!
public interface Transaction {

    boolean isActive();

    boolean isEmpty();

    Releasable getOwner();

    /**
     * Returns false when the stored uids already equal the given one; otherwise stores it and
     * returns true.
     */
    boolean setUid(String uid);

    boolean setUids(String uid, String newUid);

    void addCommand(Command command);

    /**
     * Returns command that can either undo or redo
     */
    Checkpoint getResult();

    /**
     * Add undo-command to current transaction.
     */
    void commit();

    void commitWithUid(String uid);

    void rollback();

    boolean containsObject(Object object);

    /**
     * Starts the underlying work now instead of waiting for the first command.
     */
    public void ensureStarted();

}
