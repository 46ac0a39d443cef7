package solver;

import rus.sketchpad.helpers.rasterizing.ParametricCurve;
import rus.sketchpad.model.Vector2D;

/**
 * The Newton method for curve intersection.<br>
 *
 * Iterations step from valid geometric point to valid geometric point - from point on curve B
 * to another, close, lying on curve A and backwards, until two successive points
 * are within the precision.
 * The result is accepted only if both parameters come from definition intervals of curves.
 */
public class NewtonSolver implements Solver {
	/** The approximation from which solution is searched.
	 */
	private Vector2D approximation;
	private double approxParameter;

	private double epsilon;
	private int maxSteps;
	private double parameterCandidate;
	private boolean succeeded = false;

	public NewtonSolver(double pepsilon, int pmaxSteps, Vector2D papproximation) {
		this.epsilon = pepsilon;
		this.maxSteps = pmaxSteps;
		this.approximation = papproximation;
	}

	public void setHint(Object hint) {
		this.setApproximation((Vector2D)hint);
	}
	/**
	 * Apply method with each iteration to the arguments of the other curve<br>
	 *
	 * @param parameterCurveA curve on which the parameter of the intersection is found
	 * @param parameterCurveB
	 */
	public void solve(ParametricCurve parameterCurveA, ParametricCurve parameterCurveB) {
		// Cleared first so that any exit without convergence reports failure.
		this.succeeded = false;
		// The start point falls back from the hint to points computed from the parameters of the
		// previous solve, and finally to curve A at parameter 0.
		Vector2D cursor = this.approximation;
		if (cursor == null)
			cursor = parameterCurveA.eval(this.approxParameter);
		if (cursor == null)
			cursor = parameterCurveB.eval(this.parameterCandidate);
		if (cursor == null)
			cursor = parameterCurveA.eval(0);
		this.parameterCandidate = parameterCurveB.toParametric(cursor);
		double distance=0;
		for (int i = 0; i < this.maxSteps; i++) {
			// Each step projects onto B and then onto A. The gap between the two projections
			// measures how far apart the curves are there.
			cursor = project(parameterCurveB, cursor);
			Vector2D previous = cursor;
			cursor = project(parameterCurveA, cursor);
			if(cursor==null) { //вырожденный случай, переносим начальное приближение и рвём цикл
				cursor=previous;
				// Setting distance to twice epsilon makes the success test below fail for this
				// run.
				distance=this.epsilon*2;
				break;
			}
			distance = cursor.distance(previous);
			if (distance <= this.epsilon)
				break;
		}
		// Both parameters are stored even on failure, and the next solve falls back to them.
		// approximation changes only on success.
		this.approxParameter = parameterCurveA.toParametric(cursor);
		this.parameterCandidate = parameterCurveB.toParametric(cursor);
		// With maxSteps of 0 the loop never runs and distance stays 0, so success then depends
		// only on parameter validity.
		if(distance <= this.epsilon
				&& parameterCurveA.isParameterValid(this.approxParameter)
				&& parameterCurveB.isParameterValid(this.parameterCandidate)
		) {
			this.approximation = cursor;
			this.succeeded = true;
		} else
			this.succeeded = false;
	}

	/**
	 * par((par(pt))) - the projection of the point onto the curve
	 * @param parameterCurve
	 * @param cursor
	 * @return par((par(pt)))
	 */
	public static Vector2D project(ParametricCurve parameterCurve, Vector2D cursor) {
		return parameterCurve.eval(parameterCurve.toParametric(cursor));
	}

	public boolean isSucceeded() {
		return this.succeeded;
	}

	public Vector2D getApproximation() {
		return this.approximation;
	}

	/* (non-Javadoc)
	 * @see solver.Solver#getParameter()
	 */
	public double getParameter() {
		return this.approxParameter;
	}

	public void setApproximation(Vector2D approximation) {
		this.approximation = approximation;
	}

	public double getPrecision() {
		return this.epsilon;
	}

	public void setPrecision(double precision) {
		this.epsilon = precision;
	}

	public int getMaxSteps() {
		return this.maxSteps;
	}

	public void setMaxSteps(int maxSteps) {
		this.maxSteps = maxSteps;
	}

}
