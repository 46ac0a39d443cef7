/*
 * Combines two filters so that an object passes only when both accept it; the second filter is
 * never consulted once the first one rejects.
 */
package app.objectfilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;

public class AndFilter implements ObjectFilter {

    private static final Log log = LogFactory.getLog(AndFilter.class);

    private ObjectFilter first;
    private ObjectFilter second;

    public AndFilter(final ObjectFilter first, final ObjectFilter second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean evaluate(final ICanvasObject o) {
        return first.evaluate(o) && second.evaluate(o);
    }
}
