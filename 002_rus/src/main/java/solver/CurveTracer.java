/*
 * Contract for tracing a curve inside per-axis bounds, with an iteration limit, returning a raw
 * List.
 */
package solver;

import java.util.List;

import rus.sketchpad.helpers.Interval;

public interface CurveTracer {

	public abstract void setMaxmimumIterations(int maxmimumIterations);

	public abstract void setBounds(Interval[] bounds);

	public abstract List trace(double epsilon);

}
