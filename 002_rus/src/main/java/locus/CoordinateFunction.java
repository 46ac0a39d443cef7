/*
 * Adapts the two coordinate functions of a ParametricLocusGlue into one vector function. eval
 * evaluates both functions at the same parameter and returns null instead of a point when either
 * value is NaN or infinite.
 */
package locus;

import rus.sketchpad.helpers.IVectorFunction.Type;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

final class CoordinateFunction implements VectorFunction
{
	final ParametricLocusGlue components;

	CoordinateFunction(ParametricLocusGlue components)
	{
		this.components = components;
	}

	public Type getType()
	{
		return Type.GENERAL;
	}

	public Vector2D eval(double parameter) 
	{
		double x = components.functionX.eval(parameter);
		double y = components.functionY.eval(parameter);
		// a point exists only where both components are finite
		if(Double.isNaN(y) || Double.isInfinite(y) || Double.isNaN(x) || Double.isInfinite(x))
		{
			return null;
		}
		return new Vector2D(x, y);
	}
}
