package glue;

import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.IParametricCurveObject;

/**
 * Glue which represents a point on a curve.
 */

public interface OnCurveGlue extends IGlue {

	/**
	 * The curve the glued point lies on.
	 */
	public IParametricCurveObject getCurve();
}
