package app.objectfilter;

import rus.sketchpad.model.ICanvasObject;

/**
 * Accepts only objects that are accepted by at least one of given filters.
 */
public class AnyOfFilter implements ObjectFilter {

    private final ObjectFilter[] filters;

    public AnyOfFilter(final ObjectFilter... filters) {
        // The array is kept as passed, not copied.
        this.filters = filters;
    }

    @Override
    public boolean evaluate(final ICanvasObject o) {
        // Stops at the first filter that accepts; with no filters, every object is rejected.
        for (final ObjectFilter filter : filters) {
            if (filter.evaluate(o)) {
                return true;
            }
        }
        return false;
    }
}
