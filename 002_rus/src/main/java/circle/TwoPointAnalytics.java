/*
 * Builds a TwoPointCircleFunction from a center and a radius. A set argument 0 replaces the center
 * point's position, and a set argument 1 replaces the radius point's position. The radius is the
 * distance from the radius point to the chosen center.
 */
package circle;

import rus.sketchpad.model.Vector2D;
import sheet.AnalyticsBase;

final class TwoPointAnalytics extends AnalyticsBase {

	final TwoPointCircleGlue glue;

	TwoPointAnalytics(TwoPointCircleGlue aGlue, int aArgumentCount) {
		super(aArgumentCount);
		glue = aGlue;
	}

	public Object eval() {
		Vector2D center;
		if (isArgumentSet(0)) {
			Vector2D p = (Vector2D) get(0);
			center = p;
		} else
			center = glue.centerPoint.getVector();

		double radius;
		if (isArgumentSet(1)) {
			Vector2D p = (Vector2D) get(1);
			// Example: center (0, 0) and point (3, 4) give a radius of 5.
			radius = p.distance(center);
		} else {
			Vector2D p = glue.radiusPoint.getVector();
			radius = p.distance(center);
		}
		// The glue's owner must be a CircleObject, or this cast throws ClassCastException.
		CircleObject circle0 = (CircleObject) glue.getOwner();
		return new TwoPointCircleFunction(this, circle0, center, radius);
	}
}
