package app.collection;

import java.util.Collection;
import java.util.Iterator;

/**
 * Abstract base class for a Collection that delegates all calls to another
 * collection.
 */
public abstract class ForwardingCollection implements Collection {
    /**
     * The wrapped collection.
     */
    protected Collection delegate;

    /**
     * Protected constructor that leaves the delegate unset, so that a subclass
     * can assign it later.
     */
    protected ForwardingCollection() {
    }

    /**
     * Defines the wrapped delegate, setting it at creation time.
     *
     * @param delegate wrapped collection.
     * @throws IllegalArgumentException - if the delegate is null.
     */
    protected ForwardingCollection(Collection delegate) {
        // Only the no-argument constructor can leave the delegate unset. Every method below
        // dereferences it, so a subclass using that constructor must assign it before the first
        // call.
        if (delegate == null) {
            throw new IllegalArgumentException("Collection must not be null");
        }
        this.delegate = delegate;
    }

    /**
     * Returns the wrapped collection that all calls delegated to.
     *
     * @return delegate wrapped collection.
     */
    protected Collection getCollection() {
        return delegate;
    }

    public boolean add(Object o) {
        return delegate.add(o);
    }

    public boolean addAll(Collection objects) {
        return delegate.addAll(objects);
    }

    public void clear() {
        delegate.clear();
    }

    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    public Iterator iterator() {
        return delegate.iterator();
    }

    public boolean remove(Object o) {
        return delegate.remove(o);
    }

    public int size() {
        return delegate.size();
    }

    public Object[] toArray() {
        return delegate.toArray();
    }

    public Object[] toArray(Object[] objects) {
        return delegate.toArray(objects);
    }

    public boolean containsAll(Collection objects) {
        return delegate.containsAll(objects);
    }

    public boolean removeAll(Collection objects) {
        return delegate.removeAll(objects);
    }

    public boolean retainAll(Collection objects) {
        return delegate.retainAll(objects);
    }

    @Override
    public boolean equals(Object o) {
        // Identity answers true without asking the delegate. Otherwise equality is whatever the
        // wrapped collection decides about o.
        if (o == this) return true;

        return delegate.equals(o);
    }

    @Override
    public int hashCode() {
        // Taken from the delegate so it stays consistent with equals, which also defers to the
        // delegate.
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
