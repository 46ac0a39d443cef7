package reflect;

/**
 * The argument arrays that the method invokers share: an empty one, and a one-slot array per
 * thread.
 */
final class SharedArguments {
    static final Object[] NO_ARGUMENTS = new Object[0];

    static final ThreadLocal SINGLE_ARGUMENT = new SingleArrayLocal();

    private SharedArguments() { }
}
