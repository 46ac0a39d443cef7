/*
 * Computes angles in radians, either between two lines or at the middle of three points, and
 * returns NaN if any input object is not valid. The static computeAngle is shared with
 * AngleDegreesFunction and NormalizedAngleFunction, so changing it changes all three. Both cases
 * end in Vector2D.phi, applied to the two line tangents or to the two differences taken against
 * the middle point.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

public class RadFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        return computeAngle(arguments);
    }

    /**
     * The argument count is not fixed, because computeAngle accepts either two lines or three
     * points.
     */
    public int getArity() {
        return -1;
    }

    public static double computeAngle(Object... arguments) {
        if (arguments.length == 2) {
            final ILineObject line1 = (ILineObject) arguments[0];
            final ILineObject line2 = (ILineObject) arguments[1];

            if (line1.isValid() && line2.isValid()) {
                return angleBetween(line1.tangent(), line2.tangent());
            }
            else {
                return Double.NaN;
            }
        }
        else if (arguments.length == 3) {
            final IPointObject point1 = (IPointObject) arguments[0];
            final IPointObject point2 = (IPointObject) arguments[1];
            final IPointObject point3 = (IPointObject) arguments[2];
            if (point1.isValid() && point2.isValid() && point3.isValid()) {
                return angleAtPoint(point1.getVector(), point2.getVector(), point3.getVector());
            }
            else {
                return Double.NaN;
            }
        }
        else {
            // Any other argument count is rejected here, since no other angle form is handled.
            throw new IllegalArgumentException("rad(..) is defined for (point1, point2, point3), or (line1, line2) only!");
        }
    }

    static double angleAtPoint(Vector2D point1, Vector2D point2, Vector2D point3) {
        // Both outer points are differenced against point2, so the angle is measured at the middle
        // point.
        return angleBetween(point1.diff(point2), point3.diff(point2));
    }

    static double angleBetween(Vector2D v1, Vector2D v2) {
        return v1.phi(v2);
    }
}
