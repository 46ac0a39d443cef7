/*
 * Measures length in two ways. A single argument must be a line object, and only a segment has a
 * finite length. Two arguments are points, and the distance between their vectors is returned. Any
 * invalid object gives NaN.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

/**
 * Distance function is defined to:
 * 1) compute distance between two points
 * 2) compute segment length
 */
public class DistanceFunction extends AbstractFunction implements Invocable {

    public Object invoke(Object... args) {
        if (args.length == 1) {
            final ILineObject segment = (ILineObject) args[0];
            if (!segment.isValid()) {
                return Double.NaN;
            }
            // Every variant other than SEGMENT reports positive infinity.
            if (segment.getLineVariant() != LineVariant.SEGMENT) {
                return Double.POSITIVE_INFINITY;
            }
            // The length is the distance between the coordinates the line gives at parameters 0
            // and 1.
            return segment.toCoordinate(0).distance(segment.toCoordinate(1));
        }
        // Any argument count other than one is read as two points, and arguments after the second
        // are ignored. With no arguments, reading args[0] throws ArrayIndexOutOfBoundsException.
        final IPointObject point1 = (IPointObject) args[0];
        final IPointObject point2 = (IPointObject) args[1];
        if (!point1.isValid() || !point2.isValid()) {
            return Double.NaN;
        }
        return point1.getVector().distance(point2.getVector());
    }

    public int getArity() {
        return -1;
    }
}
