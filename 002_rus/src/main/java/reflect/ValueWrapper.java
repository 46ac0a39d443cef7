package reflect;

/**
 * Holds a reference to a value.
 */
public class ValueWrapper {

    /**
     * Shared default value holder.
     */
    static final ValueHolder defaultHolder = new DefaultValueHolder();

    public ValueWrapper(Object value) {
        // The reference is stored as given; null is accepted.
        _value = value;
    }


    /**
     * Current reference.
     */
    private Object _value;

    /**
     * Returns this reference's object.
     */
    public final Object get() {
        return _value;
    }

    /**
     * Convenience method equivalent to <code>String.valueOf(get())</code>.
     * Returns the textual representation of the reference's object.
     */
    public String toString() {
        // A null reference yields the text "null" rather than an exception.
        return String.valueOf(get());
    }

}
