package rus.sketchpad.helpers.expressions.analyze;

import intervals.IntervalSet;

/**
 * Transformation represents domain of one variable depending on domain of
 * domain of the other variable (some kind "x in dependence of t")
 *
 */
public interface Transformation {

    /**
     * Both sets may be unions of disjoint intervals; the result describes the other variable.
     */
    public IntervalSet transform(IntervalSet domain);
}
