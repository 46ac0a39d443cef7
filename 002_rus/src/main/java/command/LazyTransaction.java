/*
 * Wraps a transaction that is begun on demand. The first addCommand, getResult or ensureStarted
 * asks the stored UndoManager2 to begin one for the owner, and later calls forward to it. Uids set
 * beforehand are only kept locally and are handed to the real transaction at commit time. After a
 * commit or rollback the delegate is dropped, so the next command opens a fresh transaction, while
 * an empty wrapper never starts one at all.
 */
package command;

import rus.sketchpad.control.Releasable;
import rus.sketchpad.helpers.ObjectUtils;

/**
 * Implementation of {@link TransactionHandle} that allows transparent transaction delegation.
 */
//mutable
final class LazyTransaction implements TransactionHandle {

    private Releasable owner;
    private final Object target;

    private final UndoManager2 manager;             //needed to start transaction in another UndoManager2
    private String uid = null;
    private String newUid = null;
    private TransactionHandle delegate = null;

    public LazyTransaction(UndoManager2 manager, Releasable owner, Object target) {
        this.manager = manager;
        this.owner = owner;
        this.target = target;
    }

    public Releasable getOwner() {
        return owner;
    }

    /**
     * Sets both uids at once and reports false only when both already equal the argument; with uid
     * "a" and newUid "b", setUid("a") still returns true and makes both "a".
     */
    public boolean setUid(String newUid) {
        if (ObjectUtils.nullSafeEquals(newUid, uid) && ObjectUtils.nullSafeEquals(newUid, this.newUid)) {
            return false;
        }
        this.uid = newUid;
        this.newUid = newUid;
        return true;
    }

    public boolean setUids(String uid, String newUid) {
        if (ObjectUtils.nullSafeEquals(uid, this.uid) && ObjectUtils.nullSafeEquals(newUid, this.newUid)) {
            return false;
        }
        this.uid = uid;
        this.newUid = newUid;
        return true;
    }

    public void addCommand(Command c) {
        startIfNeeded();
        delegate.addCommand(c);
    }

    public Checkpoint getResult() {
        startIfNeeded();
        return delegate.getResult();
    }

    /**
     * Does nothing while empty, so an empty but started delegate is kept and reused; otherwise the
     * stored uids are pushed first, because the delegate only learns them here.
     */
    public void commit() {
        if (!isEmpty()) {
            delegate.setUids(uid, newUid);
            delegate.commit();
            delegate = null;
        }
    }

    public void commitWithUid(String uid) {
        if (!isEmpty()) {
            setUid(uid);
            commit();
        }
    }

    public void rollback() {
        if (delegate != null) {
            delegate.rollback();
            delegate = null;
        }
    }

    public boolean containsObject(Object object) {
        return !isEmpty()? delegate.containsObject(object) : false;
    }

    public boolean isActive() {
        return delegate != null && delegate.isActive();
    }

    public boolean isEmpty() {
        return delegate == null || delegate.isEmpty();
    }

    /**
     * Two lazy wrappers around the same delegate match through the last line, which asks the other
     * handle to compare itself with this delegate.
     */
    public boolean isSameAs(TransactionHandle anotherTransaction) {
        if (anotherTransaction == this) {
            return true;
        }
        if (delegate != null && anotherTransaction == delegate) {
            return true;
        }
        if (this.delegate == null) {
            return false;
        }
        if (anotherTransaction == null) {
            return false;
        }
        return anotherTransaction.isSameAs(this.delegate);   //isSame is symmetric
    }

    public boolean isOwnedBy(UndoManager2 manager) {
        if (delegate != null) {
            return delegate.isOwnedBy(manager);
        } else {
            return this.manager == manager;
        }
    }

    public void ensureStarted() {
        startIfNeeded();
    }

    private void startIfNeeded() {
        if (delegate==null) {
            delegate = manager.beginTransaction(owner, false);
        }
    }

    Transaction getTransaction() {
        return delegate;
    }

    @Override
    public String toString() {
        return "LazyTx(" + delegate + ")";
    }
}
