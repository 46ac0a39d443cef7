package circle;

import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;
import sheet.AnalyticsBase;

final class PointsCircleAnalytics extends AnalyticsBase {

	final CircleTwoPointsArcGlue glue;

	PointsCircleAnalytics(CircleTwoPointsArcGlue aGlue, int aArgumentCount) {
		super(aArgumentCount);
		glue = aGlue;
	}

	public Object eval() {
		Vector2D p0;
		if (isArgumentSet(1)) {
			p0 = (Vector2D) get(1);
		} else
			p0 = glue.firstPoint.getVector();

		if (isArgumentSet(2)) {
			p0 = (Vector2D) get(2);
		} else
			p0 = glue.secondPoint.getVector();

		Vector2D center;
		double radius;
		// Argument 0 is a curve. Samples at t = 0, 1/3 and 2/3 give three points on it, and their
		// circumcenter and its distance to the first sample become the center and radius.
		if (isArgumentSet(0)) {
			VectorFunction vf = (VectorFunction) get(0);
			Vector2D p1 = vf.eval(0);
			Vector2D p2 = vf.eval(1. / 3.);
			Vector2D p3 = vf.eval(2. / 3.);

			center = GeometryHelper.circumcenter(p1, p2, p3);
			if (center == null) {
				center = glue.circle.getCenter();
				radius = glue.circle.getRadius();
			} else
				radius = p1.distance(center);

		} else {
			// Without that argument, the glue's current circle is used as it is.
			center = glue.circle.getCenter();
			radius = glue.circle.getRadius();
		}
		AbstractArc circle0 = (AbstractArc) glue.getOwner();
		return new CirclePointFunction(this, circle0, center, radius);
	}
}
