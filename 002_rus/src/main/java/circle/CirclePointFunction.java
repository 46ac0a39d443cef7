/*
 * Gives the point on a circle for a parameter. The arc turns the parameter into an angle, and the
 * result is the centre plus the radius times that angle's cosine and sine, using the centre and
 * radius fixed at construction.
 */
package circle;

import rus.sketchpad.helpers.IVectorFunction.Type;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

final class CirclePointFunction implements VectorFunction {
    final AbstractArc circle;
    final Vector2D center;
    final double radius;
    final PointsCircleAnalytics parent;

    CirclePointFunction(PointsCircleAnalytics parent, AbstractArc circle, Vector2D center, double radius) {
        this.parent = parent;
        this.circle = circle;
        this.center = center;
        this.radius = radius;
    }

    public Type getType() {
        return Type.GENERAL;
    }

    public Vector2D eval(double parameter) {
        double angle = this.circle.toAngle(parameter);
        return new Vector2D(this.center.x + this.radius * Math.cos(angle), this.center.y + this.radius * Math.sin(angle));
    }
}
