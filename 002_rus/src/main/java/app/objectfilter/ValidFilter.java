/*
 * Wraps another filter so that it only sees objects that are valid and selectable under the given
 * mode settings.
 */
package app.objectfilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ModeSettings;
import rus.sketchpad.model.ICanvasObject;

public class ValidFilter implements ObjectFilter {

    private static final Log log = LogFactory.getLog(ValidFilter.class);

    private final ObjectFilter filter;
    private final ModeSettings checker;

    public ValidFilter(final ObjectFilter filter, final ModeSettings checker) {
        this.filter = filter;
        this.checker = checker;
    }

    @Override
    public boolean evaluate(final ICanvasObject o) {
        // The order matters: canSelect runs only on valid objects, and the wrapped filter runs
        // only when selection is allowed.
        return o.isValid() && checker.canSelect(o) && filter.evaluate(o);
    }
}
