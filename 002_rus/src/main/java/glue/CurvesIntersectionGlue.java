/*
 * Places its owning point at a crossing of two parametric curves. On the first validate, the
 * stored parameters are NaN, so seed samples both curves and takes the closest pair of points as a
 * start. Newton steps then refine that pair. If they converge inside both curves' valid ranges,
 * the parameters are kept and the position is written to the owner; otherwise the owner is marked
 * invalid. The parameters are saved and loaded with the curves, so a reloaded point resumes from
 * the same crossing.
 */
package glue;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

/**
 * Point glue at a crossing of two curves of any kind (parents 0 and 1), found numerically. The
 * parameters of the last crossing found are kept, so the point follows the same crossing while the
 * curves move.
 */
public class CurvesIntersectionGlue extends ParentedGlue<GlueHost> implements IntersectionGlue {
    /**
     * There are 201 sample parameters per curve (0 to 200 inclusive), so seeding makes up to 201 ×
     * 201 distance checks.
     */
    private static final int SAMPLES = 200;
    private static final int ITERATIONS = 50;
    /**
     * Compared squared against the squared distance, so convergence means the points are closer
     * than 1e-10.
     */
    private static final double TOLERANCE = 1e-10;
    /**
     * Sampling range used for the unbounded end of a curve.
     */
    private static final double UNBOUNDED = 100;

    /**
     * NaN means no start has been found yet. A failed validate leaves these fields as they were,
     * so later calls restart from the last good crossing or from the seed rather than seeding
     * again.
     */
    private double t1 = Double.NaN;
    private double t2 = Double.NaN;

    public CurvesIntersectionGlue(IParametricCurveObject curve1, IParametricCurveObject curve2) {
        super(PointFactory.CURVES_INTERSECTION_GLUE_TYPE_ID);
        addParent(curve1);
        addParent(curve2);
    }

    public CurvesIntersectionGlue(StorageReader reader) throws StorageException {
        super(reader, PointFactory.CURVES_INTERSECTION_GLUE_TYPE_ID);
        // Parents are added in stored order, so curve(0) is always first-curve. Parameters saved
        // as NaN make the next validate seed again.
        addParent((IParametricCurveObject) reader.getChild("first-curve").getObject());
        addParent((IParametricCurveObject) reader.getChild("second-curve").getObject());
        t1 = reader.getChild("first-parameter").getDouble();
        t2 = reader.getChild("second-parameter").getDouble();
    }

    private IParametricCurveObject curve(int index) {
        return (IParametricCurveObject) getParents().get(index);
    }

    public Class getParentType(int index) {
        if (index == 0 || index == 1) {
            return IParametricCurveObject.class;
        }
        throw new IllegalArgumentException("Index can be 0/1 (curves) but got " + index);
    }

    /**
     * Newton's method on c1(t1) = c2(t2), started from the last crossing, or from the nearest pair
     * of sample points the first time.
     */
    public void validate() {
        IParametricCurveObject c1 = curve(0);
        IParametricCurveObject c2 = curve(1);
        if (Double.isNaN(t1) || Double.isNaN(t2)) {
            seed(c1, c2);
        }
        // The steps work on copies, so a diverging search never overwrites the kept crossing.
        double a = t1;
        double b = t2;
        // Leaving the loop by break, or after 50 steps without converging, ends at markInvalid.
        for (int i = 0; i < ITERATIONS; i++) {
            Vector2D p1 = c1.toCoordinate(a);
            Vector2D p2 = c2.toCoordinate(b);
            // A parameter at which a curve gives no point ends the search.
            if (p1 == null || p2 == null) {
                break;
            }
            Vector2D d = p2.diff(p1);
            if (d.abs2() < TOLERANCE * TOLERANCE) {
                // A crossing reached outside a curve's valid range is rejected, not clamped.
                if (c1.isParameterValid(a) && c2.isParameterValid(b)) {
                    t1 = a;
                    t2 = b;
                    ((GlueHost) getOwner()).setVector(p1);
                    return;
                }
                break;
            }
            Vector2D v1 = c1.tangent(a);
            Vector2D v2 = c2.tangent(b);
            // Solves v1·da - v2·db = d by Cramer's rule.
            double det = -v1.crossprod(v2);
            // Parallel tangents, as where the curves touch, give no unique step.
            if (Math.abs(det) < 1e-14) {
                break;
            }
            a += -d.crossprod(v2) / det;
            b += v1.crossprod(d) / det;
        }
        ((GlueHost) getOwner()).markInvalid();
    }

    private void seed(IParametricCurveObject c1, IParametricCurveObject c2) {
        double best = Double.MAX_VALUE;
        for (int i = 0; i <= SAMPLES; i++) {
            double a = sample(c1, i);
            Vector2D p1 = c1.toCoordinate(a);
            // A sample with no point on the first curve skips its whole inner loop.
            for (int j = 0; p1 != null && j <= SAMPLES; j++) {
                double b = sample(c2, j);
                Vector2D p2 = c2.toCoordinate(b);
                if (p2 != null && p1.distance2(p2) < best) {
                    best = p1.distance2(p2);
                    t1 = a;
                    t2 = b;
                }
            }
        }
    }

    private static double sample(IParametricCurveObject curve, int i) {
        // For a range [0, +∞) this gives lower 0 and upper 100, so i = 50 samples at 0 + 100 × 50
        // / 200 = 25.
        double lower = Math.max(curve.getRangeLower(), -UNBOUNDED);
        double upper = Math.min(curve.getRangeUpper(), UNBOUNDED);
        return lower + (upper - lower) * i / SAMPLES;
    }

    public boolean isParentsValid() {
        return curve(0).isValid() && curve(1).isValid();
    }

    public boolean isDepends(ICanvasObject object) {
        // Direct parents and anything either curve depends on both count.
        return object == curve(0) || object == curve(1) || curve(0).doesDependOn(object)
                || curve(1).doesDependOn(object);
    }

    /**
     * Dragging the crossing drags both curves.
     */
    public Vector2D transferMovement(int parentIndex, Vector2D movement) {
        // The same movement is passed on to each curve.
        return movement;
    }

    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        // Child names must match the ones the reading constructor asks for.
        writer.createChild("first-curve").put(curve(0));
        writer.createChild("second-curve").put(curve(1));
        writer.createChild("first-parameter").putDouble(t1);
        writer.createChild("second-parameter").putDouble(t2);
    }
}
