package reflect;

/**
 * <code>ThreadLocal&lt;Object[2]&gt;</code> instances create a new array for each thread.
 */
final class PairArrayLocal extends ThreadLocal<Object[]> {
    /**
     * Each thread gets its own two-slot array, reusable without locking.
     */
    protected Object[] initialValue() { return new Object[2]; }
}
