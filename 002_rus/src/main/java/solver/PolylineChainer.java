/*
 * Joins the polylines produced by another CurveTracer into longer chains. trace first drops paths
 * no longer than the path precision. joinAll then merges pending paths into a growing result list,
 * one merge at a time. It first tries an end-to-end match whose tangent directions agree, then a
 * match by endpoint distance alone; if neither applies, the first pending path moves over as a new
 * chain. Bounds and iteration limits are forwarded to the wrapped tracer.
 */
package solver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import bradenix.LeafFinders;
import expr.tree.RootNode;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.helpers.runtime.FunctionRegistry;
import rus.sketchpad.model.Vector2D;

public class PolylineChainer implements CurveTracer {
    public static final double
        DEFAULT_PRECISION = 1.0e-4, DEFAULT_ANGLE_PRECISION = 0.0006283185307179586;
    public static final int DEFAULT_MAXIMUM_ITERATIONS = 2;

    private final CurveTracer solver;
    /**
     * Largest angle difference, in the units Vector2D.phi returns, for two ends to count as
     * aligned.
     */
    private final double angleTolerance;

    public PolylineChainer(RootNode frag, FunctionRegistry fr,
                           List varList, Interval[] bounds,
                           int maxIterations,
                           double precision, double minimalStep,
                           double angularPrecision) {

        // All tracing is delegated to this tracer; this class only post-processes its result.
        this.solver = LeafFinders.create(frag, fr,
                                         varList, bounds,
                                         maxIterations,
                                         precision, minimalStep);
        this.angleTolerance = angularPrecision;
    }

    public void setMaxmimumIterations(int maxIterations){
        this.solver.setMaxmimumIterations(maxIterations);
    }

    public void setBounds(Interval[] bounds){
        this.solver.setBounds(bounds);
    }

    public List trace(double pathPrecision) {
        List unordered = solver.trace(pathPrecision);
        List newList = new ArrayList(unordered.size());

        //get rid of the little ones
        for (Iterator it = unordered.iterator(); it.hasNext(); ) {
            Polyline path = (Polyline) it.next();
            // The test is strict, so a path whose length is exactly pathPrecision is dropped.
            if (path.length() > pathPrecision) newList.add(path);
        }

        // Endpoints up to twice the path precision apart may be joined.
        return joinAll(newList, 2 * pathPrecision);
    }

    /**
     * pathList holds paths not yet placed and newList the chains built so far; both are changed in
     * place.
     */
    private List joinAll(List pathList, double joinTolerance) {
        ArrayList newList = new ArrayList(pathList.size());
        // Each turn does exactly one action: a strict join, a loose join, or seeding newList with
        // pathList's first path. A join replaces two paths by one and a seed moves one, so the
        // loop ends once pathList is empty and no join remains.
        while (true) {
            boolean changed;

            changed = joinPass(pathList, newList, joinTolerance);

            if (!changed) changed = joinPassLoose(pathList, newList, joinTolerance);

            // A new chain is started only after both passes fail, so existing chains absorb every
            // path they can first.
            if (!changed && pathList.size() > 0) {
                newList.add(pathList.remove(0));
                changed = true;
            }

            if (!changed) break;
        }
        newList.trimToSize();
        return newList;
    }

    private boolean joinPass(List pathList, List newList,
                             double joinTolerance) {
        Polyline newPath, oldPath;
        
        // Every pending path is tried against every chain, and the first pair that fits wins; ends
        // are checked in the order end-start, end-end, start-start, start-end.
        for (Iterator newPaths = pathList.iterator(); newPaths.hasNext(); ) {
            newPath = (Polyline) newPaths.next();
                
            for (Iterator oldPaths = newList.iterator(); oldPaths.hasNext(); ) {
                oldPath = (Polyline) oldPaths.next();

                boolean joinSuccessful = false;

                if (joinTolerance >= VectorMath.distanceBetween(oldPath.getEndPoint(),
                                                         newPath.getStartPoint())
                        && endsMatch(oldPath, newPath, 1, 0, joinTolerance)) {
                    // paths join perfectly
                    newList.add(oldPath.append(newPath));
                    joinSuccessful = true;
                } else if (joinTolerance >= VectorMath.distanceBetween(oldPath.getEndPoint(),
                                                                newPath.getEndPoint())
                        && endsMatch(oldPath, newPath, 1, 1, joinTolerance)) {
                    // end meets end: the new path is appended reversed
                    newList.add(oldPath.append(newPath.reversed()));
                    joinSuccessful = true;
                } else if (joinTolerance >= VectorMath.distanceBetween(oldPath.getStartPoint(),
                                                                newPath.getStartPoint())
                        && endsMatch(oldPath, newPath, 0, 0, joinTolerance)) {
                    // start meets start: the reversed new path goes in front
                    newList.add(newPath.reversed().append(oldPath));
                    joinSuccessful = true;
                } else if (joinTolerance >= VectorMath.distanceBetween(oldPath.getStartPoint(),
                                                                newPath.getEndPoint())
                        && endsMatch(oldPath, newPath, 0, 1, joinTolerance)) {
                    // paths join perfectly in the other order
                    newList.add(newPath.append(oldPath));
                    joinSuccessful = true;
                }
                
                // Returning straight after changing both lists keeps their iterators from being
                // advanced after modification, which would throw ConcurrentModificationException.
                // Polyline does not override equals, so remove matches by identity and the chain
                // just added is kept.
                if (joinSuccessful) {
                    newList.remove(oldPath);
                    pathList.remove(newPath);
                    return true;
                }
            }
        }

        return false;
    }

    // like joinPass, but ignores the directions of the paths at the joint
    private boolean joinPassLoose(List pathList, List newList,
                                  double joinTolerance) {
        Polyline newPath, oldPath;

        for (Iterator newPaths = pathList.iterator(); newPaths.hasNext(); ) {
            newPath = (Polyline) newPaths.next();

            for (Iterator oldPaths = newList.iterator(); oldPaths.hasNext(); ) {
                oldPath = (Polyline) oldPaths.next();

                boolean joinSuccessful = false;

                // Uses the same case order and first-match rule as joinPass, so a pair rejected
                // there for its angle is taken here when its ends are close.
                if (joinTolerance >= VectorMath.distanceBetween(oldPath.getEndPoint(),
                                                         newPath.getStartPoint())) {
                    newList.add(oldPath.append(newPath));
                    joinSuccessful = true;
                } else if (joinTolerance >= VectorMath.distanceBetween(oldPath.getEndPoint(),
                                                                newPath.getEndPoint())) {
                    newList.add(oldPath.append(newPath.reversed()));
                    joinSuccessful = true;
                } else if (joinTolerance >= VectorMath.distanceBetween(oldPath.getStartPoint(),
                                                                newPath.getStartPoint())) {
                    newList.add(newPath.reversed().append(oldPath));
                    joinSuccessful = true;
                } else if (joinTolerance >= VectorMath.distanceBetween(oldPath.getStartPoint(),
                                                                newPath.getEndPoint())) {
                    newList.add(newPath.append(oldPath));
                    joinSuccessful = true;
                }

                if (joinSuccessful) {
                    newList.remove(oldPath);
                    pathList.remove(newPath);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Ends are chosen by index into getParameterRange: 0 for the start, 1 for the end.
     */
    private boolean endsMatch(Polyline path1, Polyline path2,
                              int index1, int index2, double joinTolerance) {
        // joinTolerance doubles as the probe offset along each curve when estimating the tangent
        // at its end.
        double angle1 = Vector2D.phi(path1.tangentAt(path1.getParameterRange()[index1],
                                                     joinTolerance));
        double angle2 = Vector2D.phi(path2.tangentAt(path2.getParameterRange()[index2],
                                                     joinTolerance));

        // A difference near pi also matches, so ends pointing in opposite directions count as
        // aligned; the 2*pi test accepts equal directions whose two angles differ by a full turn.
        double diff = Math.abs(angle1 - angle2);

        return angleTolerance >= diff  ||
               angleTolerance >= Math.abs(diff - Math.PI)  ||
               angleTolerance >= Math.abs(diff - 2 * Math.PI);
    }
}
