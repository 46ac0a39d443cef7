package iterators;

import java.util.NoSuchElementException;

/**
 * The behaviour of an iterator over nothing: no next element, nothing to remove, a reset that
 * changes nothing.
 */
abstract class AbstractEmptyIterator {

    public boolean hasNext() {
        return false;
    }

    public Object next() {
        throw new NoSuchElementException("Iterator contains no elements");
    }

    public boolean hasPrevious() {
        return false;
    }

    public Object previous() {
        throw new NoSuchElementException("Iterator contains no elements");
    }

    public void remove() {
        throw new IllegalStateException("Iterator contains no elements");
    }

    public void reset() {
    }
}
