/*
 * Unsigned area: takes the SignedAreaFunction result for a circle, an area object or a list of
 * points, and drops its sign.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;

public class AreaFunction extends AbstractFunction implements Invocable {

    public Object invoke(Object... args) {
        return Math.abs((Double) SignedAreaFunction.area(args));
    }

    public int getArity() {
        return -1;
    }
}
