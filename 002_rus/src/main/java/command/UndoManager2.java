package command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rus.sketchpad.control.Releasable;

/**
 * Undo and redo history of a sheet, fed by transactions. At most one transaction records
 * commands at a time; committing it adds one entry to the undo history and clears the redo one.
 */
//mutable
public final class UndoManager2 {

    private final int limit;
    /** Most recent first. */
    private final List<UndoEntry> undoHistory = new ArrayList<UndoEntry>();
    /** Most recently undone first. */
    private final List<UndoEntry> redoHistory = new ArrayList<UndoEntry>();
    private final List<UndoListener> listeners = new ArrayList<UndoListener>();
    private ActiveTransaction activeTransaction;
    private boolean reverting;

    /**
     * @param limit the most entries the undo history keeps
     */
    public UndoManager2(int limit) {
        this.limit = limit;
    }

    /**
     * A lazy transaction without owner.
     */
    public TransactionHandle beginTransaction() {
        return beginTransaction(null, true);
    }

    public TransactionHandle beginTransaction(boolean lazy) {
        return beginTransaction(null, lazy);
    }

    /**
     * A lazy transaction for the given owner.
     */
    public TransactionHandle beginTransaction(Releasable owner) {
        return beginTransaction(owner, true);
    }

    /**
     * @param owner asked to release the transaction when undo or redo is wanted while it is open
     * @param lazy  if true, the transaction starts only with its first command, so a handle can
     *              be kept open without blocking the history
     */
    public TransactionHandle beginTransaction(Releasable owner, boolean lazy) {
        if (lazy) {
            return new LazyTransaction(this, owner, null);
        }
        if (activeTransaction != null) {
            throw new IllegalStateException("Transaction already active: " + activeTransaction);
        }
        activeTransaction = new ActiveTransaction(owner);
        fireStateChanged();
        return activeTransaction;
    }

    public boolean isInTransaction() {
        return activeTransaction != null;
    }

    /**
     * True while a transaction records commands or a step is being undone or redone.
     */
    public boolean isLocked() {
        return activeTransaction != null || reverting;
    }

    public TransactionHandle getActiveTransaction() {
        return activeTransaction;
    }

    /**
     * Stops treating the given transaction as the active one, without reverting it.
     */
    public void removeTransaction(TransactionHandle transaction) {
        if (activeTransaction != null && transaction != null && transaction.isSameAs(activeTransaction)) {
            activeTransaction.active = false;
            activeTransaction = null;
            fireStateChanged();
        }
    }

    public List<UndoEntry> getUndoHistory() {
        return Collections.unmodifiableList(undoHistory);
    }

    public List<UndoEntry> getRedoHistory() {
        return Collections.unmodifiableList(redoHistory);
    }

    public boolean canUndoTo(int depth) {
        return depth >= 1 && depth <= undoHistory.size() && !reverting;
    }

    public boolean canRedoTo(int depth) {
        return depth >= 1 && depth <= redoHistory.size() && !reverting;
    }

    /**
     * Undoes the given number of most recent steps.
     */
    public void undoTo(int depth) {
        move(undoHistory, redoHistory, depth);
    }

    /**
     * Redoes the given number of most recently undone steps.
     */
    public void redoTo(int depth) {
        move(redoHistory, undoHistory, depth);
    }

    private void move(List<UndoEntry> from, List<UndoEntry> to, int depth) {
        if (activeTransaction != null) {
            throw new IllegalStateException("Can't undo or redo during a transaction");
        }
        if (depth < 1 || depth > from.size()) {
            throw new IllegalArgumentException("No such step: " + depth);
        }
        reverting = true;
        try {
            for (int i = 0; i < depth; i++) {
                to.add(0, from.remove(0).revert());
            }
        } finally {
            reverting = false;
        }
        fireStateChanged();
        fireHistoryChanged();
    }

    public void clear() {
        undoHistory.clear();
        redoHistory.clear();
        fireStateChanged();
        fireHistoryChanged();
    }

    /**
     * Drops the history, the active transaction and the listeners.
     */
    public void destroy() {
        if (activeTransaction != null) {
            activeTransaction.active = false;
            activeTransaction = null;
        }
        undoHistory.clear();
        redoHistory.clear();
        listeners.clear();
    }

    public void addListener(UndoListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UndoListener listener) {
        listeners.remove(listener);
    }

    private void fireStateChanged() {
        for (UndoListener l : new ArrayList<UndoListener>(listeners)) {
            l.undoStateChanged();
            l.redoStateChanged();
        }
    }

    private void fireHistoryChanged() {
        for (UndoListener l : new ArrayList<UndoListener>(listeners)) {
            l.undoHistoryChanged();
            l.redoHistoryChanged();
        }
    }

    private void committed(ActiveTransaction transaction, UndoEntry entry) {
        if (activeTransaction == transaction) {
            activeTransaction = null;
        }
        if (entry != null) {
            undoHistory.add(0, entry);
            while (undoHistory.size() > limit) {
                undoHistory.remove(undoHistory.size() - 1);
            }
            redoHistory.clear();
            fireStateChanged();
            fireHistoryChanged();
        } else {
            fireStateChanged();
        }
    }

    /**
     * The transaction that records commands: each added command runs at once and its undo
     * command is kept.
     */
    private final class ActiveTransaction implements TransactionHandle {
        private final Releasable owner;
        private final List<Command> done = new ArrayList<Command>();
        private final List<Command> undo = new ArrayList<Command>();
        private String uid;
        private String newUid;
        boolean active = true;

        ActiveTransaction(Releasable owner) {
            this.owner = owner;
        }

        public boolean isActive() {
            return active;
        }

        public boolean isEmpty() {
            return done.isEmpty();
        }

        public Releasable getOwner() {
            return owner;
        }

        public boolean setUid(String uid) {
            return setUids(uid, uid);
        }

        public boolean setUids(String uid, String newUid) {
            if (equal(uid, this.uid) && equal(newUid, this.newUid)) {
                return false;
            }
            this.uid = uid;
            this.newUid = newUid;
            return true;
        }

        public void addCommand(Command command) {
            if (!active) {
                throw new IllegalStateException("Transaction is not active");
            }
            undo.add(0, command.execute());
            done.add(command);
        }

        /**
         * The checkpoint that reverts everything recorded so far.
         */
        public Checkpoint getResult() {
            return new Checkpoint(undo);
        }

        public void commit() {
            if (!active) {
                return;
            }
            active = false;
            committed(this, done.isEmpty() ? null : new UndoEntry(getResult(), uid, newUid));
            // The history holds the work now; a rollback after the commit has nothing to revert.
            undo.clear();
        }

        public void commitWithUid(String uid) {
            setUid(uid);
            commit();
        }

        public void rollback() {
            boolean wasActive = active;
            active = false;
            if (!undo.isEmpty()) {
                getResult().execute();
                undo.clear();
                done.clear();
            }
            if (wasActive || activeTransaction == this) {
                committed(this, null);
            }
        }

        public boolean containsObject(Object object) {
            for (Command c : done) {
                if (c.refersTo(object)) {
                    return true;
                }
            }
            for (Command c : undo) {
                if (c.refersTo(object)) {
                    return true;
                }
            }
            return false;
        }

        public void ensureStarted() {
        }

        public boolean isSameAs(TransactionHandle anotherTransaction) {
            if (anotherTransaction == this) {
                return true;
            }
            return anotherTransaction instanceof LazyTransaction && anotherTransaction.isSameAs(this);
        }

        public boolean isOwnedBy(UndoManager2 manager) {
            return manager == UndoManager2.this;
        }

        @Override
        public String toString() {
            return "Tx(" + uid + ", " + done.size() + " commands)";
        }
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
