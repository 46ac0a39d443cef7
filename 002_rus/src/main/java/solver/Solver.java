package solver;

import rus.sketchpad.helpers.rasterizing.ParametricCurve;
import rus.sketchpad.model.Vector2D;

/**
 * Interface to any method of parametric curve intersection
 */
public interface Solver {
	/**
	 * Searches the geometrical point of intersection of parametric curves (its parameter - in curve A)<br>
	 *
	 * @param parameterCurveA
	 * @param parameterCurveB
	 */
	public void solve(ParametricCurve parameterCurveA,
			ParametricCurve parameterCurveB);

	/**
	 * @param hint object to get for first approximation (most probably, we suppose geometric point here)
	 */
	public void setHint(Object hint);
	
	/**
	 * Reflects only the last solve. The point and parameter are meaningful only when this is true.
	 */
	public boolean isSucceeded();
	/**
	 * @return intersection point (if succeeded)
	 */
	public Vector2D getApproximation();

	/**
	 * @return parameter of the intersection point on first curve (as it was invoked)
	 */
	public double getParameter();

	/**
	 * @return point maximum distance of intersection in success (epsilon).
	 */
	public double getPrecision();

	/**
	 * @param precision maximum distance between points that is supposed to find point
	 */
	public void setPrecision(double precision) ;

	/**
	 * @return maximum number of iterations
	 */
	public int getMaxSteps();

	/**
	 * @param maxSteps maximum number of iterations
	 */
	public void setMaxSteps(int maxSteps);

}
