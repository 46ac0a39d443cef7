package reflect;

/**
 * Base of the value holders; {@link ValueWrapper} keeps a shared default one.
 */
abstract class ValueHolder { }
