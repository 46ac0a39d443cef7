package iterators;

import java.util.Iterator;

import org.apache.commons.collections.ResettableIterator;

/**
 * A Iterator implementation that returns no elements.
 * <p>
 * You can use it whenever you have an iterator but don't want to return any
 * elements.
 * <p>
 * {@link #INSTANCE} and {@link #RESETTABLE_INSTANCE} refer to the same object.
 */
public class EmptyIterator extends AbstractEmptyIterator implements ResettableIterator {

    /**
     * Singleton instance of the resettable Iterator.
     * If you want to remember the reset state, use this one.
     * Otherwise, use the {@link #INSTANCE INSTANCE} one.
     */
    public final static ResettableIterator RESETTABLE_INSTANCE = new EmptyIterator();
    /**
     * Singleton instance of the non-resettable Iterator.
     * This instance may be used whenever an <code>Iterator</code> instance
     * is required and you do not need to reset the iterator.
     */
    public final static Iterator INSTANCE = RESETTABLE_INSTANCE;

    /**
     * Protected so callers use the shared constants; INSTANCE is the same object as
     * RESETTABLE_INSTANCE, typed as a plain Iterator.
     */
    protected EmptyIterator() {}

}
