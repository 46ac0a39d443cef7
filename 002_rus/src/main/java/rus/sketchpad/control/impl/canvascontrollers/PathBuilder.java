package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Stack;

/**
 * Builds smooth spline approximations of a sequence of points.
 */
public class PathBuilder implements PathSink {
    private final Stack pointStack = new Stack();
    private final GeneralPath path;

    private final double tension;

    private Point2D pendingPoint;

    public PathBuilder(GeneralPath path, double tension) {
        this.path = path;
        this.tension = tension;
    }

    public void moveTo(Point2D p) {
        // flush all previous points to the output
        flush();
        // the start point is only kept until a line segment follows it
        pendingPoint = p;
    }


    public void lineTo(Point2D point) {
        if (pendingPoint != null) {
            pointStack.push(pendingPoint);
            pendingPoint = null;
        }
        pointStack.push(point);
    }

    public void flush() {
        // force the processing of the remaining points

        if (!pointStack.empty()) {
            Point2D pn = (Point2D) pointStack.pop();

            path.moveTo((float) pn.getX(), (float) pn.getY());

            if (pointStack.size() == 1) {
                // special case - only one line segment- just draw a straight line - no splines needed
                Point2D pnm12 = (Point2D) pointStack.pop();
                path.lineTo((float) pnm12.getX(), (float) pnm12.getY());
            } else if (pointStack.size() == 2) {
                // two line segments - draw straight lines to both remaining points
                Point2D pnm1 = (Point2D) pointStack.pop();
                path.lineTo((float) pnm1.getX(), (float) pnm1.getY());
                Point2D pnm2 = (Point2D) pointStack.pop();
                path.lineTo((float) pnm2.getX(), (float) pnm2.getY());
            } else {
                double scalingFactor = tension / 3;
                Point2D tangentFrom = pn;
                Point2D curveStart = pn;
                Point2D tangentTo = (Point2D) pointStack.pop();
                Point2D curveEnd = (Point2D) pointStack.pop();
                Point2D lookahead = (Point2D) pointStack.pop();

                while (true) {
                    // control point ahead of the curve start, along tangentFrom -> tangentTo
                    double startVecX = tangentTo.getX() - tangentFrom.getX();
                    double startVecY = tangentTo.getY() - tangentFrom.getY();

                    // control point behind the curve end, along the direction towards the following point
                    double endVecX;
                    double endVecY;

                    if (lookahead != null) {
                        endVecX = lookahead.getX() - tangentTo.getX();
                        endVecY = lookahead.getY() - tangentTo.getY();
                    } else {
                        endVecX = curveEnd.getX() - tangentTo.getX();
                        endVecY = curveEnd.getY() - tangentTo.getY();
                    }

                    path.curveTo(
                            (float) (curveStart.getX() + startVecX * scalingFactor),
                            (float) (curveStart.getY() + startVecY * scalingFactor),
                            (float) (curveEnd.getX() - endVecX * scalingFactor),
                            (float) (curveEnd.getY() - endVecY * scalingFactor),
                            (float) curveEnd.getX(), (float) curveEnd.getY());

                    if (pointStack.isEmpty()) {
                        // the last point
                        if (lookahead != null) {
                            path.lineTo((float) lookahead.getX(), (float) lookahead.getY());
                        }
                        break;
                    }

                    tangentFrom = tangentTo;
                    curveStart = curveEnd;
                    tangentTo = lookahead;
                    curveEnd = (Point2D) pointStack.pop();
                    if (pointStack.isEmpty()) {
                        lookahead = null;
                        continue;
                    }
                    lookahead = (Point2D) pointStack.pop();
                }
            }

            pointStack.clear();
        }

    }

    public GeneralPath getPath() {
        flush();
        return path;
    }

}
