/*
 * Returns the x coordinate of a point or vector object, or NaN when that object is invalid; any
 * other argument gets IllegalArgumentException.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.IVectorObject;

public class XCoordinateFunction extends AbstractFunction implements Invocable {

    public Object invoke(Object... args) {
        // Points are checked first, so an object that is both a point and a vector is read as a
        // point.
        if (args[0] instanceof IPointObject) {
            final IPointObject point = (IPointObject) args[0];
            if (!point.isValid()) {
                return Double.NaN;
            }
            return point.getVector().x;
        }
        if (args[0] instanceof IVectorObject) {
            final IVectorObject vector = (IVectorObject) args[0];
            if (!vector.isValid()) {
                return Double.NaN;
            }
            return vector.getVector().x;
        }

        // String concatenation prints a null argument as null in the message.
        throw new IllegalArgumentException("argument may be point or vector, but got " + args[0]);
    }

    public int getArity() {
        return 1;
    }
}
