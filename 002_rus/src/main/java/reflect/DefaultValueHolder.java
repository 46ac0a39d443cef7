package reflect;

/**
 * Default implementation of {@link ValueHolder}.
 */
final class DefaultValueHolder extends ValueHolder {}
