package iterators;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.list.UnmodifiableList;

/**
 * Drains each child iterator in the order added. Children can be added or replaced only until the
 * first hasNext, next or remove call; after that the chain is locked for good.
 */
public class IteratorChain implements Iterator {

    /** The chain of iterators */
    protected final List iterators = new ArrayList();
    /** The index of the current iterator */
    protected int currentIndex = 0;
    /** The current iterator */
    protected Iterator currentIterator = null;
    
    /** The last used iterator */
    protected Iterator lastIterator = null;
    
    /** The "locked" state of the chain. 
     * The chain cannot be changed once a method from the {@link Iterator} interface was used.
     */
    protected boolean locked = false;

    //-----------------------------------------------------------------------
    /**
     * Construct an IteratorChain with no Iterators.
     * <p>
     * You will normally use {@link #addIterator} to add some iterators after using
     * this constructor.
     */
    public IteratorChain() {
        super();
    }

    /**
     * Constructs a IteratorChain with the two arguments, combining them
     * into a chain.
     * <p>
     * This method takes two iterators. Thus this call is equivalent to just calling
     * <code>addIterator(iterator1); addIterator(iterator2);</code>.
     * It is provided as a convenience.
     * 
     * @param iterator1  the first child iterator in the IteratorChain, not null
     * @param iterator2  the second child iterator in the IteratorChain, not null
     * @throws NullPointerException if either iterator is null
     */
    public IteratorChain(Iterator iterator1, Iterator iterator2) {
        super();
        // Order matters: iterator1 is fully drained before iterator2 is consulted.
        addIterator(iterator1);
        addIterator(iterator2);
    }

    /**
     * Add an Iterator to the end of the chain
     * 
     * @param iterator  Iterator to add, not null
     * @throws UnsupportedOperationException if I've already started iterating
     * @throws NullPointerException if the iterator is null
     */
    public void addIterator(Iterator iterator) {
        checkNotLocked();
        if (iterator == null) {
            throw new NullPointerException("Iterator must not be null");
        }
        // Duplicates are allowed; a repeated iterator is drained at its first position and found
        // empty later.
        iterators.add(iterator);
    }

    /**
     * Set the Iterator at the given index
     * 
     * @param index  index of the Iterator to replace
     * @param iterator  Iterator to place at the given index, not null
     * @throws IndexOutOfBoundsException if the index is out of range
     * @throws UnsupportedOperationException if I've already started iterating
     * @throws NullPointerException if the iterator is null
     */
    public void setIterator(int index, Iterator iterator)
        throws IndexOutOfBoundsException {
        checkNotLocked();
        if (iterator == null) {
            throw new NullPointerException("Iterator must not be null");
        }
        // The index must be within the current size; List.set never appends.
        iterators.set(index, iterator);
    }
    
    /**
     * Get the list of Iterators (unmodifiable)
     * @return unmodifiable list of the iterators in the chain
     */
    public java.util.List getIterators() {
        // A read-only view over the live list, not a copy.
        return UnmodifiableList.decorate(iterators);
    }

    /**
     * Determine if modifications can still be made to the IteratorChain.
     * IteratorChains cannot be modified once they have executed a method from
     * the Iterator interface.
     * 
     * @return true if IteratorChain cannot be modified, false if it can
     */
    public boolean isLocked() {
        return locked;
    }
    
    /**
     * Checks to see if the chain is now locked and thus cannot be changed.
     * 
     * @throws UnsupportedOperationException if I've already started iterating
     */
    private void checkNotLocked() {
        if (locked == true) {
            throw new UnsupportedOperationException(
                    "IteratorChain cannot be changed after the first use of a method from the Iterator interface");
        }
    }
    
    /**
     * Lock the chain so no more iterators can be added.
     * <p>
     * This must be called from all Iterator interface methods.
     */
    private void lock() {
        if (locked == false) {
            locked = true;
        }
    }

    //-----------------------------------------------------------------------
    /**
     * Updates the current iterator field to ensure that the current Iterator
     * is not exhausted.
     */
    protected void updateCurrent() {
        // On first use, start at the first child, or at the shared empty iterator when the chain
        // has none.
        if (currentIterator == null) {
            if (iterators.isEmpty()) {
                currentIterator = EmptyIterator.INSTANCE;
            } else {
                currentIterator = (Iterator) iterators.get(0);
            }
            // set last used iterator here, in case the user calls remove
            // before calling hasNext() or next() (although they shouldn't)
            lastIterator = currentIterator;
        }

        // Skips exhausted children but stops at the last one, so currentIterator is never null.
        // With child sizes 0, 2, 0: the first hasNext moves from index 0 to 1; after two next
        // calls it moves to 2 and stays there.
        while (currentIterator.hasNext() == false 
            && currentIndex < iterators.size() - 1) {
            currentIndex++;
            currentIterator = (Iterator) iterators.get(currentIndex);
        }
    }

    //-----------------------------------------------------------------------
    /**
     * Return true if any Iterator in the IteratorChain has a remaining element.
     * 
     * @return true if elements remain
     */
    public boolean hasNext() {
        // Any Iterator method locks the chain; nothing here ever unlocks it.
        lock();
        updateCurrent();
        lastIterator = currentIterator;
        
        return currentIterator.hasNext();
    }

    /**
     * Returns the next Object of the current Iterator
     *
     * @return Object from the current Iterator
     * @throws java.util.NoSuchElementException if all the Iterators are exhausted
     */
    public Object next() {
        lock();
        updateCurrent();
        // Record the child that supplies this element so that remove() is delegated to it.
        lastIterator = currentIterator;
        
        // Once every child is exhausted, the last child (or the empty iterator) decides what
        // next() throws.
        return currentIterator.next();
    }

    /**
     * Removes from the underlying collection the last element returned by the iterator.
     * As with next() and hasNext(), this method calls remove() on the underlying Iterator.
     * Therefore, this method may throw an UnsupportedOperationException if the underlying
     * Iterator does not support this method.
     * 
     * @throws UnsupportedOperationException
     *             if the remove operator is not supported by the underlying Iterator
     * @throws IllegalStateException
     *              if the next method has not yet been called, or the remove method has
     *              already been called after the last call to next.
     */
    public void remove() {
        lock();
        // If remove is the very first call, initialise first so lastIterator is non-null; the
        // child's own remove then decides what to throw.
        if (currentIterator == null) {
            updateCurrent();
        }
        lastIterator.remove();
    }

}
