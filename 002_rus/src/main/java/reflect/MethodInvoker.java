package reflect;

/**
 * Represents an invocable method with known parameter types.
 */
public abstract class MethodInvoker {

    /**
     * Parameter types of the method.
     */
    private final Class[] parameterTypes;
    
    /**
     * The array is kept as passed; getParameterTypes returns that same array.
     */
    protected MethodInvoker(final Class[] parameterTypes) {
        this.parameterTypes = parameterTypes;
    }

    /**
     * @return the types of the parameters
     */
    public Class[] getParameterTypes() { return parameterTypes; }

    /**
     * Invokes the method this object represents and return the result of that
     * invocation. 
     * 
     * @param sender the object to invoke the method on.
     * @param arguments the arguments of the invocation.
     * @return the result of the method invocation
     */
    protected abstract Object invokeWith(final Object sender, 
            final Object[] arguments);

    /**
     * Method invocation with no arguments.
     * 
     * @param sender The object on which to invoke.
     * @return The result of the method invocation.
     */
    public final Object invoke(final Object sender) {
        // No parameter-count check is made here, unlike in invokeWithArg.
        return invokeWith(sender, SharedArguments.NO_ARGUMENTS);
    }
    
    /**
     * @param sender The object on which to invoke.
     * @param singleArgument The single argument.
     * @return The result of the method invocation.
     */
    public final Object invokeWithArg(final Object sender, 
            final Object singleArgument) {
        // Rejects any method not taking exactly one parameter, before the shared array is touched.
        if (parameterTypes.length != 1) {
            throw new IllegalArgumentException("Expected number of parameters is " 
                    + parameterTypes.length);
        }
        
        Object result;
        // Reuses the array held by SINGLE_ARGUMENT rather than allocating one per call; slot 0
        // carries the argument.
        final Object[] arguments = (Object[])SharedArguments.SINGLE_ARGUMENT.get();
        arguments[0] = singleArgument;
        result = invokeWith(sender, arguments);
        arguments[0] = null; // Don't hold onto stale value.
        return result;
    }
}
