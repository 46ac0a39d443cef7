package app.laf;

/**
 * Marks the package constructor of {@link LafChangeListener}; never instantiated.
 */
final class SupportAccessMarker {
    private SupportAccessMarker() {
    }
}
