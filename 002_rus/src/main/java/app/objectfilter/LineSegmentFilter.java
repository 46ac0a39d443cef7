/*
 * Accepts only line objects whose line variant is SEGMENT; every other kind of canvas object is
 * rejected.
 */
package app.objectfilter;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

/**
 * Filter for selecting {@link rus.sketchpad.model.ILineObject} with LineVariant == SEGMENT.
 */
public class LineSegmentFilter implements ObjectFilter {
    @Override
    public boolean evaluate(ICanvasObject source) {
        if (source instanceof ILineObject) {
            final ILineObject line = (ILineObject) source;
            // equals is called on the variant, so the line must return a non-null variant.
            return line.getLineVariant().equals(LineVariant.SEGMENT);
        }
        return false;
    }
}
