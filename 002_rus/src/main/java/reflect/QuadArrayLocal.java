package reflect;

/**
 * <code>ThreadLocal&lt;Object[4]&gt;</code> instances create a new array for each thread.
 */
final class QuadArrayLocal extends ThreadLocal<Object[]> {
    /**
     * Each thread gets its own four-slot array, reusable without locking.
     */
    protected Object[] initialValue() { return new Object[4]; }
}
