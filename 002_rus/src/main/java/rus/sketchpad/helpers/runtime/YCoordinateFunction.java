/*
 * Returns the y coordinate of a point or vector object; an invalid one yields NaN and any other
 * argument type throws IllegalArgumentException.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.IVectorObject;

public class YCoordinateFunction extends AbstractFunction implements Invocable {

    public Object invoke(Object... args) {
        // The point test runs before the vector test, so an object implementing both is handled as
        // a point.
        if (args[0] instanceof IPointObject) {
            final IPointObject point = (IPointObject) args[0];
            if (!point.isValid()) {
                return Double.NaN;
            }
            return point.getVector().y;
        }
        if (args[0] instanceof IVectorObject) {
            final IVectorObject vector = (IVectorObject) args[0];
            if (!vector.isValid()) {
                return Double.NaN;
            }
            return vector.getVector().y;
        }
        // A null argument fails both instanceof tests and reaches this throw, printed as null in
        // the message.
        throw new IllegalArgumentException("argument may be point or vector, but got " + args[0]);
    }

    public int getArity() {
        return 1;
    }
}
