package reflect;

/**
 * Callback for supplying a value.
 */
public abstract interface ValueSupplier {

    /**
     * Returns the supplied value.
     * 
     * @return The value.
     */
    public abstract Object supply();

}
