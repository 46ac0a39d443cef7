/*
 * Vector function for origin + t·direction that returns null when t lies outside the range of the
 * variant of the line owning the analytics' glue. The variant is read on every eval, so the
 * function follows later variant changes.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

final class LineVariantFunction implements VectorFunction{

	final Vector2D origin, direction;

	final MiddleSegmentAnalytics lineAnalytics;

	LineVariantFunction(MiddleSegmentAnalytics lineAnalytics, Vector2D origin,
			Vector2D direction) {
		this.lineAnalytics = lineAnalytics;
		this.origin = origin;
		this.direction = direction;
	}

	public IVectorFunction.Type getType() {
		return IVectorFunction.Type.GENERAL;
	}

	public Vector2D eval(double t) {
		// The glue's owner must be a LineObject, or this cast throws ClassCastException.
		LineObject lineToGluePoint = ((LineObject) lineAnalytics.glue
				.getOwner());
		LineVariant lineVariant = lineToGluePoint.getLineVariant();
		double rangeLower = lineVariant.getRangeLower();
		double rangeUpper = lineVariant.getRangeUpper();
		if (rangeLower <= t && rangeUpper >= t) {
			return origin.translate(direction.x * t, direction.y * t);
		} else {
			return null;
		}
	}
}
