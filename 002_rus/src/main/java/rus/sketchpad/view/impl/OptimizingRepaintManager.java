package rus.sketchpad.view.impl;

/**
 * Holds the paint states the deferred repainter records for each object.
 */
public final class OptimizingRepaintManager {

    private OptimizingRepaintManager() {
    }

    /**
     * PAINTED: drawn at the last paint; NOT_PAINTED: not drawn (invalid, hidden or empty);
     * UNKNOWN: no information yet.
     */
    public enum PaintStatus {
        PAINTED,
        NOT_PAINTED,
        UNKNOWN
    }
}
