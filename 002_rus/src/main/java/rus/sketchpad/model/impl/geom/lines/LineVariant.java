package rus.sketchpad.model.impl.geom.lines;

/**
 * The part of a line that is drawn, as a range of the line's parameter (origin at 0, tangent end at 1).
 */
public enum LineVariant {
    SEGMENT(0d, 1d), LINE(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY), RAY(0d, Double.POSITIVE_INFINITY);

    private final double rangeLower;
    private final double rangeUpper;

    LineVariant(double rangeLower, double rangeUpper) {
        this.rangeLower = rangeLower;
        this.rangeUpper = rangeUpper;
    }

    public double getRangeLower() {
        return rangeLower;
    }

    public double getRangeUpper() {
        return rangeUpper;
    }
}
