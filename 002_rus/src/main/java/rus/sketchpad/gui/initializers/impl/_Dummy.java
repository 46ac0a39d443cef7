package rus.sketchpad.gui.initializers.impl;

/**
 * Result of the beans that are built only for their side effect; it carries nothing.
 */
public final class _Dummy {
}
