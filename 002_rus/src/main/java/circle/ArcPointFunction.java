/*
 * Evaluates a point on an arc, using the arc's own angle span to turn the parameter into an angle.
 * The center and radius it places that angle on are fixed when the function is built.
 */
package circle;

import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

final class ArcPointFunction implements VectorFunction {

	final AbstractArc arc;
	final Vector2D center;
	final double radius;
	final ThreePointsAnalytics analytics;

	ArcPointFunction(ThreePointsAnalytics aAnalytics,
			AbstractArc aArc, Vector2D aCenter, double aRadius) {
		analytics = aAnalytics;
		arc = aArc;
		center = aCenter;
		radius = aRadius;
	}

	public IVectorFunction.Type getType() {
		return IVectorFunction.Type.GENERAL;
	}

	public Vector2D eval(double aParameter) {
		// The arc supplies only the start and extent; the position comes from this function's
		// stored center and radius.
		double angle = arc.toAngle(aParameter);
		return new Vector2D(center.x + radius * Math.cos(angle), center.y
				+ radius * Math.sin(angle));
	}
}
