package reflect;

/**
 * <code>ThreadLocal&lt;Object[1]&gt;</code> instances create a new array for each thread.
 */
final class SingleArrayLocal extends ThreadLocal<Object[]> {
    /**
     * Each thread gets its own one-slot array, reusable without locking.
     */
    protected Object[] initialValue() { return new Object[1]; }
}
