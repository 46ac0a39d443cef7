package reflect;

/**
 * <code>ThreadLocal&lt;Object[3]&gt;</code> instances create a new array for each thread.
 */
final class TripleArrayLocal extends ThreadLocal<Object[]> {
    /**
     * Each thread gets its own three-slot array, reusable without locking.
     */
    protected Object[] initialValue() { return new Object[3]; }
}
