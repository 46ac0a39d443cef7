/*
 * Computes a signed angle in radians between two directions, or the angle at the middle of three
 * points. The directions come from two lines, two vectors, or two plain Vector2D values. invoke
 * forwards to the static computeAngle, which AngleLinesFunction also reuses. angleBetween does the
 * atan2 step. Invalid canvas objects give NaN instead of an error.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.Vector2D;

public class AngleFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... args) {
        return AngleFunction.computeAngle(args);
    }

    public int getArity() {
        // Reports -1 as its arity, while computeAngle accepts two or three arguments and throws
        // IllegalArgumentException for any other count.
        return -1;
    }

    public static double computeAngle(Object... args) {
        if (args.length == 2) {
            Vector2D firstTangent;
            Vector2D secondTangent;
            // Mixed canvas pairs, such as a line with a vector, reach the exception below. If only
            // one argument is a canvas object, the else branch casts both arguments to Vector2D.
            if (args[0] instanceof ICanvasObject && args[1] instanceof ICanvasObject) {
                ICanvasObject first = (ICanvasObject) args[0];
                ICanvasObject second = (ICanvasObject) args[1];
                if (!first.isValid() || !second.isValid()) {
                    return Double.NaN;
                }
                if (first instanceof ILineObject && second instanceof ILineObject) {
                    ILineObject line1 = (ILineObject) args[0];
                    ILineObject line2 = (ILineObject) args[1];
                    firstTangent = line1.tangent();
                    secondTangent = line2.tangent();
                } else if (first instanceof IVectorObject && second instanceof IVectorObject) {
                    IVectorObject vector1 = (IVectorObject) args[0];
                    IVectorObject vector2 = (IVectorObject) args[1];
                    firstTangent = vector1.getVector();
                    secondTangent = vector2.getVector();
                } else {
                    throw new IllegalArgumentException("angle(arg1, arg2): only Lines, Vectors, or Vector2D supported");
                }
            } else {
                // Plain Vector2D values carry no validity flag, so this path does no NaN check.
                firstTangent = (Vector2D) args[0];
                secondTangent = (Vector2D) args[1];
            }
            return angleBetween(firstTangent, secondTangent);
        } else if (args.length == 3) {
            IPointObject pointA = (IPointObject) args[0];
            IPointObject pointB = (IPointObject) args[1]; //vertex
            IPointObject pointC = (IPointObject) args[2];
            // If any of the three points is invalid, the result is NaN; otherwise the angle is
            // measured at B between its arms towards A and C.
            if (pointA.isValid() && pointB.isValid() && pointC.isValid()) {
                Vector2D A = pointA.getVector();
                Vector2D B = pointB.getVector();
                Vector2D C = pointC.getVector();
                return AngleFunction.angleAtVertex(A, B, C);
            } else {
                return Double.NaN;
            }
        }
        throw new IllegalArgumentException("angle(..) is defined for (point1, point2, point3), or (line1, line2) only!");
    }

    static double angleAtVertex(Vector2D pointA, Vector2D vertex, Vector2D pointC) {
        // Both arms are taken relative to the vertex. For example, A=(1,0), B=(0,0) and C=(0,1)
        // give an angle of PI/2.
        return angleBetween(pointA.diff(vertex), pointC.diff(vertex));
    }

    // signed angle from v to w; -PI is reported as PI
    static double angleBetween(Vector2D v, Vector2D w) {
        // atan2 of the cross product and the dot product gives the signed angle from v to w. For
        // example, v=(1,0) and w=(0,1) give cross 1 and dot 0, so atan2(1,0) is PI/2.
        final double angle = Math.atan2(w.y * v.x - w.x * v.y, w.x * v.x + w.y * v.y);
        // Opposite vectors can give -PI from atan2. Values within 1e-10 of -PI are folded to PI,
        // so an antiparallel pair reports PI.
        if (Math.abs(angle + Math.PI) < 1e-10) {
            return Math.PI;
        }
        return angle;
    }
}
