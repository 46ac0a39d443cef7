/*
 * Expression function that gives the angle from RadFunction.computeAngle in degrees, taking the
 * radians over π times 180.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;

public class AngleDegreesFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        return RadFunction.computeAngle(arguments) / Math.PI * 180;
    }

    public int getArity() {
        return -1;
    }
}
