/*
 * Analytic form of a perpendicular line glue: eval uses supplied arguments where set and otherwise
 * falls back to the glue's live base line and point, returning a function built from the resulting
 * origin and perpendicular direction.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;
import sheet.AnalyticsBase;

final class PerpendicularGlueAnalytics extends AnalyticsBase {

	final PerpendicularLineGlue glue;

	PerpendicularGlueAnalytics(PerpendicularLineGlue glue, int numParents) {
		super(numParents);
		this.glue = glue;
	}

	/**
	 * Main formula evaluation
	 */
	public Object eval() {
		Vector2D tangent;
		Vector2D origin;

		if (isArgumentSet(0)) { // tangent is set
			VectorFunction tangentFunction = (VectorFunction) get(0);
			// The direction is eval(1) − eval(0), then perpend(); a function through (0,0) and
			// (2,1) gives (2,1) before turning.
			tangent = tangentFunction.eval(1).diff(tangentFunction.eval(0))
					.perpend();
		} else { // use glue's tangent
			tangent = glue.line.tangent().perpend();
		}

		if (isArgumentSet(1)) { // origin is set
			origin = (Vector2D) get(1);
		} else { // use glue's point
			origin = glue.point.getVector();
		}

		return new BisectorTranslationFunction(this, origin, tangent);
	}

}
