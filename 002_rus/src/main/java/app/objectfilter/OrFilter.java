/*
 * Combines two filters so that an object passes when either one accepts it; the second is
 * evaluated only if the first rejects.
 */
package app.objectfilter;

import rus.sketchpad.model.ICanvasObject;

public class OrFilter implements ObjectFilter {
    private ObjectFilter first;
    private ObjectFilter second;

    public OrFilter(final ObjectFilter first, final ObjectFilter second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean evaluate(final ICanvasObject o) {
        return first.evaluate(o) || second.evaluate(o);
    }
}
