/*
 * Returns the computeAngle result folded into (-PI/2, PI/2] by adding or subtracting PI, so the
 * answer does not depend on which way each line points.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;

public class AngleLinesFunction extends AbstractFunction implements Invocable {

    public Object invoke(Object... args) {
        final double angle = AngleFunction.computeAngle(args);
        return AngleLinesFunction.normalizeAngle(angle);
    }

    public int getArity() {
        return -1;
    }

    public static double normalizeAngle(double angle) {
        // For example, 3PI/4 is positive and out of range, so it maps to -PI/4. -PI/2 itself is
        // excluded and maps to PI/2. NaN fails every test and stays NaN.
        if (angle <= Math.PI / 2 && angle > -Math.PI / 2) {
            return angle;
        }
        else {
            if (angle > 0) {
                return angle - Math.PI;
            }
            else {
                return angle + Math.PI;
            }
        }
    }
}
