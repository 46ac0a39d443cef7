/*
 * Accepts every canvas object; the private constructor means callers share the single INSTANCE
 * rather than creating their own.
 */
package app.objectfilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;

public class AcceptAllFilter implements ObjectFilter {

    private static final Log log = LogFactory.getLog(AcceptAllFilter.class);

    private AcceptAllFilter() {
    }

    public static final AcceptAllFilter INSTANCE = new AcceptAllFilter();

    @Override
    public boolean evaluate(final ICanvasObject t) {
        return true;
    }
}
