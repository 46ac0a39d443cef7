package glue;

import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;
import sheet.AnalyticsBase;

final class IntersectionAnalytics extends AnalyticsBase {
	final CurveLineIntersectionGlue glue;

	IntersectionAnalytics(CurveLineIntersectionGlue glue, int size) {
		super(size);
		this.glue = glue;
	}

	/**
	 * A set argument 0 gives the line: q = f(0), t = f(1) - q, so f(0)=(2,3) and f(1)=(5,7) give
	 * t=(3,4). Argument 1 gives the circle through f(0), f(1/3) and f(2/3). Containment takes the
	 * parameter ranges of the glue's own line and arc, measured on that line and circle.
	 */
	public Object eval() {
		Vector2D q, t;
		if (isArgumentSet(0)) {
			VectorFunction f = (VectorFunction) get(0);
			q = f.eval(0);
			t = f.eval(1).diff(q);
		}
		else {
			q = glue.line.toCoordinate(0);
			t = glue.line.tangent();
		}
		double r;
		Vector2D c;
		if (isArgumentSet(1)) {
			VectorFunction f = (VectorFunction) get(1);
			Vector2D p = f.eval(0);
			Vector2D q2 = f.eval(1 / 3.);
			Vector2D r2 = f.eval(2 / 3.);
			c = GeometryHelper.circumcenter(p, q2, r2);
			if (c == null) {
				return null;
			}
			r = c.distance(p);
		}
		else {
			r = glue.arc.getRadius();
			c = glue.arc.getCenter();
		}
		Vector2D[] roots = GeometryHelper.circleLineRoots(c.x, c.y, r, q.x, q.y, t.x, t.y);
		if (roots == null || roots.length == 0) {
			return null;
		}
		Vector2D root = roots[glue.index];
		if (glue.line.isParameterValid(root.diff(q).dotprod(t) / t.abs2())
				&& glue.arc.isParameterValid(glue.arc.toParametric(Vector2D.phi(root.x - c.x, root.y - c.y)))) {
			return root;
		}
		return null;
	}

}
