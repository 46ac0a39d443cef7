/*
 * Writes each collected list of points into the shared GeneralPath as one straight-line subpath.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;

public class PolylineGeometry extends SubpathCollector
{
    public PolylineGeometry(GeneralPath path, double smoothness)
    {
        super(smoothness, path);
    }

    @Override
    protected void appendPoints(List points)
    {
        // A list with fewer than two points adds nothing, so an isolated point leaves no moveTo in
        // the path.
        if (points.size() > 1)
        {
            Point2D p0 = (Point2D) points.get(0);
            path.moveTo((float) p0.getX(), (float) p0.getY());

            for (Point2D point : (List<Point2D>) points.subList(1, points.size()))
            {
                path.lineTo((float) point.getX(), (float) point.getY());
            }
        }
    }
}
