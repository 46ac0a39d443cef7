/*
 * Turns a parametric vector function over [minParam, maxParam] into a linked chain of curve nodes
 * whose density follows the curve's bends. rasterize links the two end nodes, and subdivide seeds
 * evenly spaced samples between them and then refines each seeded gap recursively. refine bisects
 * a gap and moves the midpoint toward the more curved half, chases the edges of ranges where the
 * function has no point, and puts break nodes where the parameter gap falls below minStep.
 * markExtrema then scans the finished chain in triples to mark or insert local maxima and minima
 * of y, and the chain is wrapped in a NodeCurve.
 */
package rus.sketchpad.helpers.rasterizing;

import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

public class CurveRasterizer {

    private CurveRasterizer() {
    }

    public static RasterResult rasterize(VectorFunction function,
                                         double minParam, double maxParam,
                                         double minEval, double maxEval,
                                         double minDeviation, double maxDeviation,
                                         double preferredAngle, int initialNodeCount,
                                         double minStep, int sleepStep,
                                         boolean isWave, double minDistance)
    {
        LinkedCurveNode startNode = LinkedCurveNode.createOn(function, minParam);
        LinkedCurveNode endNode = LinkedCurveNode.createOn(function, maxParam);

        startNode.linkNext(endNode);

        // preferredAngle bounds the allowed bend per segment; minStep and minDistance stop
        // refinement by parameter gap and by point distance.
        subdivide(function, startNode, endNode,
                minEval, maxEval,
                initialNodeCount, preferredAngle,
                minStep, minDistance);

        // preferredAngle also serves as the tolerance of the extremum search.
        markExtrema(startNode, function, preferredAngle);

        // When isWave is true, NodeCurve receives null in place of the function.
        return new NodeCurve(startNode, endNode, minEval, maxEval, isWave?null:function, function.getType());
    }

    private static void subdivide(VectorFunction function,
                                  LinkedCurveNode startNode, LinkedCurveNode endNode,
                                  double minEval, double maxEval,
                                  int initialNodeCount, double preferredAngle,
                                  double minStep, double minDistance)
    {
        double minParam = startNode.getParameter();
        double maxParam = endNode.getParameter();

        // Example: with params 0..10 and initialNodeCount 5, the step is 2 and countSamples seeds
        // nodes at 2, 4, 6 and 8. The step is 0 when minParam equals maxParam.
        double step = (maxParam - minParam) / (double) initialNodeCount;

        if (step == 0)
            throw new IllegalArgumentException("Can't operate with 0 step!!");

        countSamples(startNode, minParam, step, maxParam, function, 2);

        LinkedCurveNode node = startNode;
        LinkedCurveNode node2;
        // node2 is fetched before refine inserts nodes after node, so the loop jumps over the
        // inserted nodes and refines each seeded gap once; it stops at the end node, which has no
        // successor.
        for (; node.getNext() != null; node = node2) {
            node2 = node.getNextNode();
            refine(function, node, node2, minEval, maxEval, preferredAngle, minStep, minDistance);
        }
    }

    private static void refine(VectorFunction function,
                               LinkedCurveNode node1, LinkedCurveNode node2,
                               double minEval, double maxEval,
                               double preferredAngle, double minStep,
                               double minDistance)
    {

        double p1 = node1.getParameter();
        double p2 = node2.getParameter();

        // Example: with p1 = 0.1, p2 = 0.1005 and minStep 0.001, a break node is inserted at
        // 0.10025 and the gap is left alone.
        if (Math.abs(p2 - p1) < minStep) {
            node1.linkNext(LinkedCurveNode.createBreak((p1+p2)/2));
            return;
        }

        // The range test only applies when both ends have points.
        if (node1.isEmpty() || node2.isEmpty()) {
        } else {
            double y1 = node1.getPoint().y;
            double y2 = node2.getPoint().y;

            // Both ends above maxEval, or both below minEval, means the gap is off the visible
            // range and gets no further nodes. Example: with range -1..1, y values of 3 and 5
            // return here.
            if (y1 > maxEval && y2 > maxEval || y1 < minEval && y2 < minEval) {
                return;
            }
        }

        double midParam = (p1 + p2) / 2.f;
        LinkedCurveNode nodeC = LinkedCurveNode.createOn(function, midParam);
        node1.linkNext(nodeC);

        // A gap with no point at either end or in the middle is treated as undefined throughout.
        if (node1.isEmpty() && nodeC.isEmpty() && node2.isEmpty())
            return;

        // A gap that is partly defined is halved again and again until the gaps drop below
        // minStep, which puts a break node at the edge of the undefined part.
        if (node1.isEmpty() || nodeC.isEmpty() || node2.isEmpty()) {
            refine(function, node1, nodeC, minEval, maxEval, preferredAngle, minStep, minDistance);
            refine(function, nodeC, node2, minEval, maxEval, preferredAngle, minStep, minDistance);
            return;
        }

        Vector2D vC = nodeC.getPoint();
        double angle1C = GeometryHelper.angle(vC, node1.getPoint(), node2.getPoint());

        // probe points between each end and the midpoint
        double p1C = p1 + (midParam-p1) / 2.47;
        double pC2 = p2 - (p2 - midParam) / 2.47;

        LinkedCurveNode node1C = LinkedCurveNode.createOn(function, p1C);
        LinkedCurveNode nodeC2 = LinkedCurveNode.createOn(function, pC2);
        if (node1C.isEmpty() || nodeC2.isEmpty()) {
            if (node1C.isEmpty()) {
                refine(function, node1, node1C, minEval, maxEval, preferredAngle, minStep, minDistance);
                refine(function, node1C, nodeC, minEval, maxEval, preferredAngle, minStep, minDistance);
            }
            if (nodeC2.isEmpty()) {
                refine(function, nodeC, nodeC2, minEval, maxEval, preferredAngle, minStep, minDistance);
                refine(function, nodeC2, node2, minEval, maxEval, preferredAngle, minStep, minDistance);
            }
            return;
        }

        Vector2D v1C = node1C.getPoint();
        Vector2D vC2 = nodeC2.getPoint();

        double a1C = GeometryHelper.angle(v1C, node1.getPoint(), nodeC.getPoint());
        double aC2 = GeometryHelper.angle(vC2, nodeC.getPoint(), node2.getPoint());

        // Example: a1C = 0.3 and aC2 = 0.4 give sqrt(0.25) = 0.5, so totalAngle is 0.25.
        final double a1CC2 = Math.sqrt(a1C*a1C + aC2*aC2);
        final double totalAngle = a1CC2 / 2;

        // replace the plain midpoint with one shifted by the curvature of both halves
        LinkedCurveNode nodeMid = midpointNode(function, a1C, aC2, p1, p2, nodeC);
        nodeC.unlink();
        node1.linkNext(nodeMid);

        // There are three cases. A sharp bend at the midpoint refines both halves. A small
        // combined bend keeps both probes and refines only sub-gaps longer than minDistance.
        // Otherwise each half keeps its probe if that half bends less than preferredAngle and is
        // refined if it does not.
        if (angle1C > preferredAngle) {
            refine(function, node1, nodeMid, minEval, maxEval, preferredAngle, minStep, minDistance);
            refine(function, nodeMid, node2, minEval, maxEval, preferredAngle, minStep, minDistance);
        } else if (totalAngle <= preferredAngle) {
            // After these two links the order is node1, node1C, nodeMid, nodeC2, node2.
            node1.linkNext(node1C);
            nodeMid.linkNext(nodeC2);

            double d1 = distanceBetween(node1, node1C);
            if (d1 > minDistance)
                refine(function, node1, node1C, minEval, maxEval, preferredAngle, minStep, minDistance);
            double d2 = distanceBetween(node1C, nodeMid);
            if (d2 > minDistance)
                refine(function, node1C, nodeMid, minEval, maxEval, preferredAngle, minStep, minDistance);
            double d3 = distanceBetween(nodeMid, nodeC2);
            if (d3 > minDistance)
                refine(function, nodeMid, nodeC2, minEval, maxEval, preferredAngle, minStep, minDistance);
            double d4 = distanceBetween(nodeC2, node2);
            if (d4 > minDistance)
                refine(function, nodeC2, node2, minEval, maxEval, preferredAngle, minStep, minDistance);
        } else {
            if (a1C < preferredAngle)
                node1.linkNext(node1C);
            else
                refine(function, node1, nodeMid, minEval, maxEval, preferredAngle, minStep, minDistance);

            if (aC2 < preferredAngle)
                node2.linkPrev(nodeC2);
            else
                refine(function, nodeMid, node2, minEval, maxEval, preferredAngle, minStep, minDistance);
        }
    }

    /**
     * Double.MAX_VALUE is returned when either node has no point, so such sub-gaps always pass the
     * minDistance test and get refined.
     */
    private static double distanceBetween(LinkedCurveNode node1, LinkedCurveNode node2) {
        double d = Double.MAX_VALUE;
        if (!(node1.isEmpty() || node2.isEmpty())) {
            d = (node1.getPoint().ldistance(node2.getPoint()));
        }
        return d;
    }

    /**
     * Разделяет отрезок в зависимости от кривизны точек на отрезке [param1; param2]
     * @param function Вычисляемая функция
     * @param curvature1 Кривизна левой половины
     * @param curvatureC Кривизна правой половины
     * @param param1 левая точка
     * @param param2 правая точка
     * @param nodeC узел, возвращаемый, если обе кривизны близки к нулю
     * @return Новая нода
     */
    private static LinkedCurveNode midpointNode(VectorFunction function,
                                                double curvature1, double curvatureC,
                                                double param1, double param2,
                                                LinkedCurveNode nodeC)
    {
        if (GeometryHelper.isZero(curvature1) && GeometryHelper.isZero(curvatureC))
            return nodeC;

        // angleRel lies in [-1, 1]. It is positive when the left half is more curved and negative
        // when the right half is.
        double angleRel;
        if (curvatureC > curvature1) {
            angleRel = - (1 - curvature1 / curvatureC);
        } else {
            angleRel = 1 - curvatureC / curvature1;
        }

        assert angleRel <= 1 && angleRel >= -1;

        // Example: for params 0 and 4 with curvatures 0.2 and 0.1, angleRel is 0.5 and wat is -2,
        // so midParam = 2 - 2 * 0.8 * 0.25 = 1.6, a shift toward the more curved left side. The
        // shift never exceeds 0.2 of the span.
        double midParam;
        if (Math.abs(angleRel) >= 0.0001) {
            final double wat = (param1 - param2)/2;
            midParam = (param2+param1)/2
                    + wat * 0.8 * (angleRel / 2);
            if (curvature1 > curvatureC) {
                assert Math.abs(midParam - param2) >= Math.abs(midParam - param1);
            } else {
                assert Math.abs(midParam - param2) <= Math.abs(midParam - param1);
            }
        } else
            midParam = (param2+param1)/2;

        return LinkedCurveNode.createOn(function, midParam);
    }

    private static int countSamples(LinkedCurveNode node, double minParam, double step,
                                    double maxParam, VectorFunction function, int countSamples)
    {
        LinkedCurveNode node2;
        double maxParam2 = maxParam;
        // Samples run from minParam + step up to maxParam - step. Parameters where eval returns
        // null are skipped, and each new node goes after the one before it. The return value is
        // the given count plus the number of nodes added.
        for (double param = minParam + step; param <= maxParam2 -step;) {
            if (function.eval(param) == null) {
                param += step;
                continue;
            }

            node2 = LinkedCurveNode.createOn(function, param);
            node.linkNext(node2);
            node = node2;

            countSamples++;
            param += step;
        }
        return countSamples;
    }

    /**
     * Slides a window of three consecutive nodes along the chain. When the middle y is strictly
     * above both neighbours (for example 1, 3, 2) it is a maximum, and strictly below both is a
     * minimum. With a null function the middle node is only retyped. Otherwise findExtremum
     * searches [p1, p3], and the new node is inserted before the middle node or before the current
     * node, depending on which side of p2 the result falls.
     */
    private static void markExtrema(LinkedCurveNode startNode,
                                    VectorFunction function,
                                    double tolerance)
    {
        // iterate nodes, set extrema markers
        Vector2D v1 = null;
        Vector2D v2 = null;
        Vector2D v3;
        double p1 = Double.NaN;
        double p2 = Double.NaN;
        double p3 = Double.NaN;
        LinkedCurveNode node2 = null;
        LinkedCurveNode node1 = startNode;

        while (node1 != null) {
            v3 = node1.getPoint();
            p3 = node1.getParameter();

            // A node without a point breaks the window, so no extremum is looked for across it.
            if (v1 != null && v2 != null && v3 != null) {
                if (v2.y > v1.y && v2.y > v3.y) {
                    if (function == null)
                        node2.setNodeType(CurveNode.NodeType.MAXIMUM);
                    else {
                        final double extremum = GeometryHelper.findExtremum(function, p1, p3, true, tolerance);
                        if (!Double.isNaN(extremum)) {
                            if (extremum <= p2)
                                node2.linkPrev(LinkedCurveNode.createOn(function, extremum, CurveNode.NodeType.MAXIMUM));
                            else
                                node1.linkPrev(LinkedCurveNode.createOn(function, extremum, CurveNode.NodeType.MAXIMUM));
                        }
                    }

                } else if (v2.y < v1.y && v2.y < v3.y) {
                    if (function == null)
                        node2.setNodeType(CurveNode.NodeType.MINUMUM);
                    else {
                        final double extremum = GeometryHelper.findExtremum(function, p1, p3, false, tolerance);

                        if (!Double.isNaN(extremum)) {
                            if (extremum <= p2)
                                node2.linkPrev(LinkedCurveNode.createOn(function, extremum, CurveNode.NodeType.MINUMUM));
                            else
                                node1.linkPrev(LinkedCurveNode.createOn(function, extremum, CurveNode.NodeType.MINUMUM));
                        }
                    }
                }
            }

            // The window moves forward through its own variables, so nodes inserted in this pass
            // never enter later triples.
            v1 = v2;
            p1 = p2;
            v2 = v3;
            p2 = p3;
            node2 = node1;
            node1 = node1.getNextNode();
        }
    }

}
