/*
 * Rejects every canvas object; the private constructor means it is used only through its single
 * shared instance.
 */
package app.objectfilter;

import rus.sketchpad.model.ICanvasObject;

/**
 * A filter that rejects all objects.
 */
public class RejectAllFilter implements ObjectFilter {

    private RejectAllFilter() {
    }

    public static final RejectAllFilter INSTANCE = new RejectAllFilter();

    @Override
    public boolean evaluate(final ICanvasObject source) {
        return false;
    }
}
