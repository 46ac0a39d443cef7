/*
 * Angle from RadFunction.computeAngle in degrees, where values above 180 are shifted down by a
 * full turn.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;

// in degrees
public class NormalizedAngleFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        final double result = Math.toDegrees(RadFunction.computeAngle(arguments));
        // E.g. 270 becomes -90, while exactly 180 stays 180.
        return (result > 180) ? (result - 360) : result;
    }

    public int getArity() {
        return -1;
    }
}
