/*
 * Keeps a curve as a chain of CurveNodes, flattened once in the constructor into parallel arrays
 * of points, parameters and nodes. The same pass flags nodes outside a vertical band, collects
 * extrema and computes the bounds of all non-null points. eval and tangent binary-search the
 * parameter array and interpolate between neighbouring samples; distance and point-to-parameter
 * queries scan every segment. When a VectorFunction is given, eval uses it, tangent falls back to
 * it, and toParametric uses it if it is a ParametricFunction. A null point marks a gap, and any
 * segment touching one is skipped. Parameters must ascend along the chain for the binary searches
 * to work.
 */
package rus.sketchpad.helpers.rasterizing;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.helpers.IVectorFunction$Type;
import rus.sketchpad.helpers.ParametricFunction;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

/**
 * Tabulated locus implementation. Locus is a sequence of points - approximation
 * of the curve.
 */
public final class SampledLocus implements Locus {
    private static final Log log = LogFactory.getLog(SampledLocus.class);

    /**
     * Shared zero-size bounds for a locus that is empty or has no non-null point.
     */
    private static final Rectangle2D EMPTY_RECT = new Rectangle2D.Double(0, 0, 0, 0);

    /**
     * Chain endpoints; both null means empty. Their parameters give the valid parameter range.
     */
    private final CurveNode firstNode;
    private final CurveNode lastNode;
    private final Rectangle2D bounds;
    /**
     * Entries may be null; a null splits the curve into separate runs.
     */
    private final Vector2D[] values;

    // массив узлов, соответствующий массивам values и parameters.
    // Узлы нужны для получения данных об особенностях кривой в данной точке,
    // например, является ли она точкой экстремума.
    private final CurveNode[] nodes;

    // массив узлов, соответствующих экстремумам кривой.
    private final List extrema;

    // массив параметров, соответствующий массиву values.
    // параметры нужны чтобы абстрагироваться от значений на которые
    // отображается данная кривые.
    private final double[] parameters;

    /**
     * Optional; when non-null, eval uses it instead of the samples.
     */
    private final VectorFunction function;
    private final IVectorFunction$Type type;

    /**
     * Number of nodes in the chain, empty ones included.
     */
    private final int size;

    /**
     * minY and maxY bound a vertical band: nodes above maxY get flag 1 and nodes below minY get
     * flag 2. The chain is walked twice, first to count and flag, then to fill the arrays.
     */
    public SampledLocus(final CurveNode firstNode, final CurveNode lastNode,
            final double minY, final double maxY,
            final VectorFunction function, final IVectorFunction$Type type) {
        this.type = type;
        this.function = function;

        CurveNode current = null;
        CurveNode prev = null;

        // число записываемых точек.
        int numSteps = 0;

        this.firstNode = firstNode;
        this.lastNode = lastNode;

        // посчитаем число точек
        // найдем все экстремумы с участием оси Y.
        extrema = new ArrayList();

        current = this.firstNode;
        while (null != current) {

            // Empty nodes are neither flagged nor taken as extrema, but are still counted.
            if (!current.isEmpty()) {
                Vector2D screen = current.getPoint();

                // если нода лежит за экраном, помечаем это в узле
                if (screen.y > maxY) {
                    current.setFlag(1);
                }

                if (screen.y < minY) {
                    current.setFlag(2);
                }

                switch (current.getNodeType()) {
                    case MAXIMUM:
                    case MINUMUM:
                        extrema.add(current);
                        break;
                    default:
                        break;
                }
            }

            current = current.getNext();
            // Counted even when empty, so array indices match chain positions.
            numSteps++;
        }

        size = numSteps;

        // find bounds
        double maxX = -Double.MAX_VALUE;
        double minX = Double.MAX_VALUE;
        double maxY1 = -Double.MAX_VALUE;
        double minY1 = Double.MAX_VALUE;

        // Stays false when every node's point is null; the bounds are then EMPTY_RECT.
        boolean lociExists = false;

        // теперь можно инициализировать массивы
        values = new Vector2D[size];
        parameters = new double[size];
        nodes = new CurveNode[size];

        // заполним массивы и определим экстремумы.
        current = this.firstNode;
        int pointNumber = 0;
        while (null != current) {
            final Vector2D screen = current.getPoint();
            nodes[pointNumber] = current;

            values[pointNumber] = screen;
            parameters[pointNumber] = current.getParameter();

            if (null != screen) {
                if (screen.x > maxX) {
                    maxX = screen.x;
                }

                if (screen.x < minX) {
                    minX = screen.x;
                }

                if (screen.y > maxY1) {
                    maxY1 = screen.y;
                }

                if (screen.y < minY1) {
                    minY1 = screen.y;
                }

                lociExists = true;
            }

            current = current.getNext();
            pointNumber++;
        }

        // isEmpty reads only firstNode and lastNode, already assigned above, so it is valid inside
        // the constructor.
        if (isEmpty() || !lociExists) {
            bounds = EMPTY_RECT;
        } else {
            bounds = new Rectangle2D.Double(0, 0, 0, 0);
            // Example: points (1,5) and (3,2) give x from 1 to 3 and y from 2 to 5, a 2 by 3
            // frame.
            bounds.setFrameFromDiagonal(minX, minY1, maxX, maxY1);

            // Infinite bounds are only logged; they are kept as computed.
            if (GeometryUtils.isInfinite(bounds)) {
                log.error("Locus bounds are infinite:" + bounds);
            }
        }
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return (null == firstNode) && (null == lastNode);
    }

    /**
     * @return точки локуса в порядке возрастания параметра.
     */
    public Vector2D[] getValues() {
        return values;
    }

    /**
     * WARNING: use roots() in some cases
     */
    public double ldistance(final Vector2D pixel) {
        // Takes the minimum over segments between consecutive non-null points, plus the point
        // distance for each point that follows a null. With fewer than two entries the loop never
        // runs, and Double.MAX_VALUE is returned.
        double r, rl;
        double rt = Double.MAX_VALUE;

        for (int i = 1; i < values.length; i++) {
            final Vector2D val = values[i];
            final Vector2D prev = values[i - 1];

            if ((null != prev) && (null != val)) {
                r = GeometryUtils.segmentDistance(pixel, prev, val);

                if (r < rt) {
                    rt = r;
                }
            }

            // сегмент из одной точки
            if (null == prev && null != val) {
                rl = val.ldistance(pixel);

                if (rl < rt) {
                    rt = rl;
                }
            }
        }

        return rt;
    }

    public Rectangle2D getBounds() {
        return bounds;
    }

    public CurveNodeChain getFirstNode() {
        return firstNode;
    }

    public IVectorFunction$Type getType() {
        return type;
    }

    /**
     * Without a function, this is linear interpolation, null outside the sampled range or inside a
     * gap.
     */
    public Vector2D eval(final double parameter) {
        if (null != function) {
            return function.eval(parameter);
        }
        
        return valueAt(parameter);
    }

    /**
     * The function-based estimate runs only when the samples give no tangent.
     */
    public Vector2D tangent(final double parameter) {
        final Vector2D tangent = tangentAt(parameter);

        if ((null == tangent) && (null != function)) {
            final Vector2D a = function.eval(parameter);
            Vector2D prev = null, mid = null;

            if (null == a) {
                return null;
            }

            /* ok, try to evaluate more accurately */
            final Vector2D r = new Vector2D(0, 0);
            // h starts at 0.01 and halves while above 1e-10, so at most 27 passes. Each pass takes
            // a normalized forward difference, or a backward one if the forward point is
            // undefined. It stops early once two successive directions satisfy distance2 below
            // 1e-6. If every evaluation failed, null is returned.
            double h = 0.01;

            do {
                final Vector2D b = function.eval(parameter + h);
                if (null != b) {
                    mid = b.diff(a).norm();
                } else {
                    final Vector2D c = function.eval(parameter - h);

                    if (null != c) {
                        mid = a.diff(c).norm();
                    } else {
                        mid = null;
                    }
                }

                if (null != mid) {
                    if ((prev != null) && (mid.distance2(prev) < 1e-6)) {
                        return mid;
                    }

                    prev = mid;
                }

                h /= 2;
            } while (h > 1e-10);

            return mid;
        }

        return tangent;
    }

    private Vector2D tangentAt(double parameter) {
        int pos;

        // пустой график. хыхы.
        if ((values.length == 0) || ((parameter < lowerBound()) || (parameter > upperBound()))) {
            return null;
        }

        // найдем ближайший предыдущий сегмент в массиве.
        pos = Arrays.binarySearch(parameters, parameter);

        // точка на ноде.
        if (pos >= 0) {
            final CurveNode node = nodes[pos];

            // если это экстремум, то ему соответствует
            // касательная, параллельная оси x
            if ((node.getNodeType() == CurveNode.NodeType.MAXIMUM) || (node.getNodeType() == CurveNode.NodeType.MINUMUM)) {
                return new Vector2D(1, 0);
            }

            final Vector2D p0 = values[pos];

            if (null == p0) {
                return null;
            }

            // Backward chord preferred, forward at the start or after a gap; the result is not
            // normalized.
            if ((pos > 0) && (values[pos - 1] != null)) {
                return p0.diff(values[pos - 1]);
            } else if ((pos < (values.length - 1)) && (values[pos + 1] != null)) {
                return values[pos + 1].diff(p0);
            } else {
                return null;
            }
        } else {
            final int ki = -pos - 2;
            final int kj = -pos - 1;

            final Vector2D p0 = values[ki];
            final Vector2D p1 = values[kj];

            if ((null == p0) || (null == p1)) {
                return null;
            }

            // With a neighbour on each side, the four points serve as cubic Bézier control points.
            // t is the position across the span from parameters[ki-1] to parameters[kj+1]:
            // parameters [0,1,2,3] and 1.5 give t=0.5.
            if ((ki - 1 >= 0) && (kj + 1 < values.length)) {
                final Vector2D p00 = values[ki - 1];
                final Vector2D p11 = values[kj + 1];

                if ((null != p00) && (null != p11)) {
                    final double t = (parameter - parameters[ki - 1]) / (parameters[kj + 1] - parameters[ki - 1]);
                    return bezierTangent(t, p00, p0, p1, p11);
                }
            }

            // Plain chord when the outer neighbours are missing.
            return p1.diff(p0);
        }
    }

    /**
     * Derivative of the cubic Bézier, 3(1-t)²(p2-p1)+6t(1-t)(p3-p2)+3t²(p4-p3), expanded per
     * coordinate; at t=0 it is 3(p2-p1).
     */
    private static Vector2D bezierTangent(final double t, final Vector2D p1, final Vector2D p2, final Vector2D p3, final Vector2D p4) {
        final double x = (-3 * (1 - t) * (1 - t) * p1.x) + (3 * (1 - t) * (1 - t) * p2.x) - (6 * t * (1 - t) * p2.x)
                + (6 * t * (1 - t) * p3.x) - (3 * t * t * p3.x) + (3 * t * t * p4.x);

        final double y = (-3 * (1 - t) * (1 - t) * p1.y) + (3 * (1 - t) * (1 - t) * p2.y) - (6 * t * (1 - t) * p2.y)
                + (6 * t * (1 - t) * p3.y) - (3 * t * t * p3.y) + (3 * t * t * p4.y);

        return new Vector2D(x, y);
    }

    /**
     * Return parameter value closest to the point (x,y)
     */
    public double toParametric(final Vector2D point) {
        if ((null != function) && (function instanceof ParametricFunction)) {
            return ((ParametricFunction) function).toParameter(point);
        }
        
        final double param = parameterOf(point);

        return param;
    }

    /**
     * Finds the nearest segment between consecutive non-null points using Line2D.ptSegDist. The
     * projectionParameter offset, clamped to [0,1], then scales the step between the two end
     * parameters. Example: end parameters 2 and 4 with offset 0.25 give 2.5, and offset -0.3
     * clamps to 2.
     */
    private double parameterOf(final Vector2D point) {
        if (isEmpty()) {
            return Double.NaN;
        }

        int minI = -1;
        double minR = Double.MAX_VALUE;

        for (int i = 1; i < values.length; i++) {
            final Vector2D v2 = values[i];
            final Vector2D v1 = values[i - 1];

            if (null == v1 || null == v2) {
                continue;
            }

            final double r = Line2D.ptSegDist(v1.x, v1.y, v2.x, v2.y, point.x, point.y);

            if (r < minR) {
                minR = r;
                minI = i;
            }
        }

        // minI is set only to values of 1 or more, so this means no valid segment exists.
        if (minI <= 0) {
            return Double.NaN;
        }

        final double pMinP = parameters[minI - 1];
        final double pMinN = parameters[minI];
        final double offset = GeometryUtils.projectionParameter(point, values[minI - 1], values[minI]);

        return pMinP + ((pMinN - pMinP) * Math.min(Math.max(offset, 0.0), 1.0));
    }

    public double getRangeLower() {
        return lowerBound();
    }

    public double getRangeUpper() {
        return upperBound();
    }

    /**
     * @see Locus#doesParameterWrap()
     */
    public boolean doesParameterWrap() {
        // A sampled locus never reports a wrapping parameter.
        return false;
    }

    private double lowerBound() {
        return (null != firstNode) ? firstNode.getParameter() : Double.NaN;
    }

    private double upperBound() {
        return (null != lastNode) ? lastNode.getParameter() : Double.NaN;
    }

    /**
     * With a function this follows the function's domain; otherwise it follows the sampled range
     * and gaps.
     */
    public boolean isParameterValid(final double parameter) {
        return eval(parameter) != null;
    }

    private Vector2D valueAt(double parameter) {
        int pos;

        // пустой график. хыхы.
        if ((values.length == 0) || ((parameter < lowerBound()) || (parameter > upperBound()))) {
            return null;
        }

        // найдем ближайший предыдущий сегмент в массиве.
        pos = Arrays.binarySearch(parameters, parameter);

        // точка на ноде.
        if (pos >= 0) {
            return values[pos];
        }

        // разница между настоящим индексом вставки и массивом.
        final int ki = -pos - 2;
        final int kj = -pos - 1;

        final Vector2D p0 = values[ki];
        final Vector2D p1 = values[kj];

        if ((null == p0) && (null == p1)) {
            return null;
        }

        // If either neighbour is null the parameter lies in a gap and null is returned.
        if (null == p0) {
            return p0;
        }

        if (null == p1) {
            return p1;
        }

        final double x0 = parameters[ki];
        final double x1 = parameters[kj];

        final Vector2D d = p1.diff(p0);
        // Example: parameters [0,2], points (0,0) and (4,2), parameter 0.5: dx=0.25, so the result
        // is (1,0.5).
        final double dx = (parameter - x0) / (x1 - x0);

        // на самом-то деле здесь линейная аппроксимация следующего узла.
        return new Vector2D(p0.x + (d.x * dx), p0.y + (d.y * dx));
    }

    public boolean contains(final Vector2D point) {
        double t = parameterOf(point);
        // True only when a nearest segment exists and the point lies on the polyline within 1e-10.
        return !Double.isNaN(t) && (ldistance(point) < 1e-10);
    }

    public List getExtrema() {
        return Collections.unmodifiableList(extrema);
    }

    /**
     * Walks the node chain rather than the arrays and intersects each segment between two
     * consecutive non-empty nodes with a and b. Non-null hits are returned in chain order.
     */
    public Vector2D[] roots(final Vector2D a, final Vector2D b) {
        CurveNode prev = null;
        CurveNode current = firstNode;
        final List roots = new ArrayList(3);

        while (null != current) {
            if ((null != prev) && !prev.isEmpty() && !current.isEmpty()) {
                final Vector2D r = GeometryUtils.intersect(a, b, prev.getPoint(), current.getPoint());
                if (null != r) {
                    roots.add(r);
                }
            }

            /* take next segment */
            prev = current;
            current = current.getNext();
        }

        return (Vector2D[]) roots.toArray(new Vector2D[roots.size()]);
    }

    public VectorFunction getFunction() {
        return function;
    }
}
