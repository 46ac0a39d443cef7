/*
 * Dot product of two vector objects, returning NaN when either object is not valid instead of
 * reading its vector.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.model.IVectorObject;

// dotprod
public class DotProductFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        final IVectorObject vector1 = (IVectorObject) arguments[0];
        final IVectorObject vector2 = (IVectorObject) arguments[1];
        // Both arguments must be IVectorObject instances; anything else fails at the casts above
        // with ClassCastException.
        if (vector1.isValid() && vector2.isValid()) {
            return vector1.getVector().dotprod(vector2.getVector());
        }
        else {
            return Double.NaN;
        }
    }

    public int getArity() {
        return 2;
    }
}
