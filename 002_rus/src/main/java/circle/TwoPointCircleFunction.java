/*
 * Evaluates a point on a circle given by a center and radius that TwoPointAnalytics fixes when it
 * builds the function. Only the parameter-to-angle mapping is read from the live circle, at each
 * call.
 */
package circle;

import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

final class TwoPointCircleFunction implements VectorFunction {

	final CircleObject circle;
	final Vector2D center;
	final double radius;
	final TwoPointAnalytics analytics;

	TwoPointCircleFunction(TwoPointAnalytics aAnalytics,
			CircleObject aCircle, Vector2D aCenter, double aRadius) {
		analytics = aAnalytics;
		circle = aCircle;
		center = aCenter;
		radius = aRadius;
	}

	public IVectorFunction.Type getType() {
		return IVectorFunction.Type.GENERAL;
	}

	public Vector2D eval(double aParameter) {
		// The circle supplies only the angle for the parameter; the position comes from this
		// function's stored center and radius.
		double angle = circle.toAngle(aParameter);
		return new Vector2D(center.x + radius * Math.cos(angle), center.y
				+ radius * Math.sin(angle));
	}
}
