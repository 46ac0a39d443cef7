package iterators;

import org.apache.commons.collections.OrderedIterator;
import org.apache.commons.collections.ResettableIterator;

/**
 * An empty iterator that is both ordered and resettable.
 */
public class EmptyOrderedIterator extends AbstractEmptyIterator 
implements OrderedIterator, ResettableIterator {

    /**
     * Singleton instance.
     */
    public final static OrderedIterator INSTANCE = new EmptyOrderedIterator();

    /**
     * Protected so callers use INSTANCE, while subclasses can still extend it.
     */
    protected EmptyOrderedIterator() {}
}
