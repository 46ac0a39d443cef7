package app.laf;

/**
 * Marks the package constructor of {@link LafResetListener}; never instantiated.
 */
final class DetectorAccessMarker {
    private DetectorAccessMarker() {
    }
}
