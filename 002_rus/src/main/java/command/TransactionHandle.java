package command;

/**
 * A transaction as handed out by an UndoManager2, real or lazily started.
 */
public interface TransactionHandle extends Transaction {

    /**
     * Whether both handles stand for the same underlying transaction.
     */
    boolean isSameAs(TransactionHandle anotherTransaction);

    boolean isOwnedBy(UndoManager2 manager);
}
