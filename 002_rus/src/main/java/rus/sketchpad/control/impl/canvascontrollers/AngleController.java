/*
 * Computes hit tests and pick distances for an angle marker drawn as concentric arcs, a filled
 * band, or a right-angle square. Radii come from the model in model units and are converted with
 * ModelHelpers.maxToLogical through the controller's space before any geometry is built.
 * intersectsLogicalRect builds an outer sector or square and asks java.awt.geom whether it
 * overlaps a rectangle. measureDistance combines the fill and arc distances into one ProximityKey.
 * The filled part only reports zero or infinite distance, while the arc part reports a real
 * distance.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import angle.AngleFactory;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.ProximityKey;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.styles.AngleStyle;

public class AngleController extends BaseCanvasController
{
    private static final Log log = LogFactory.getLog(AngleController.class);

    /**
     * Proximity class shared by every ProximityKey this controller creates, including the two
     * constants below and the value returned by getProximityClass.
     */
    public static final int PROXIMITY_CLASS = 3;
    /**
     * Sentinel for a miss: used as the starting value in measureDistance and returned by
     * fillDistance when the point is outside the filling.
     */
    public static final ProximityKey INFINITY_DISTANCE = new ProximityKey(Double.MAX_VALUE, PROXIMITY_CLASS);
    public static final ProximityKey ZERO_DISTANCE = new ProximityKey(0, PROXIMITY_CLASS);

    public AngleController(AngleFactory factory, IAngleObject object)
    {
        super(factory, object);
    }

    /**
     * Tests the outermost arc first, if the angle is simple, then the filling, if it is filled,
     * and returns true on the first overlap. An angle that is neither simple nor filled never
     * intersects.
     */
    @Override
    public boolean intersectsLogicalRect(ISheet sheet, InteractiveCanvasView view, Rectangle2D logicalRect)
    {
        IAngleObject angle = (IAngleObject) object;
        ISpace space = getSpace();

        AngleStyle style = (AngleStyle) angle.getStyle();
        Vector2D center = angle.getCenter();
        double start = GeometryHelper.normalizeAngle(angle.getStart());
        double extent = GeometryHelper.normalizeAngle(angle.getExtent());
        double end = GeometryHelper.normalizeAngle(angle.getEnd());

        if (angle.isSimple())
        {
            int n = angle.getArcsCount();
            double step = ModelHelpers.maxToLogical(space, angle.getArcsStep());

            // The outermost arc radius is innerRadius + (n - 1) * step; with inner radius 5, 3
            // arcs and step 2 that is 5 + 2 * 2 = 9. Covering the outermost sector also covers the
            // inner arcs.
            if (intersectsSector(style, center,
                ModelHelpers.maxToLogical(space, angle.getInnerRadius()) + (n - 1) * step, start, extent, end,
                logicalRect))
            {
                return true;
            }
        }

        if (angle.isFilled())
        {
            if (intersectsSector(style, center,
                ModelHelpers.maxToLogical(space, angle.getFillingOuterRadius()), start, extent, end, logicalRect))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a pie sector of the given radius, or a square-like outline for right angles, and
     * tests overlap with the rectangle.
     */
    private boolean intersectsSector(AngleStyle style, Vector2D center, double radius, double start, double extent,
                                     double end, Rectangle2D logicalRect)
    {
        if (style.getAngleType() == AngleType.RIGHT)
        {
            // The four corners are center, center + r*u(start), center + r*(u(start) + u(end)) and
            // center + r*u(end), where u is the unit vector of an angle. With center (0,0), r =
            // 10, start 0 and end pi/2 this gives (0,0), (10,0), (10,10), (0,10).
            GeneralPath p = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
            p.moveTo((float) center.x, (float) center.y);
            p.lineTo((float) (center.x + radius * Math.cos(start)), (float) (center.y + radius * Math.sin(start)));
            p.lineTo((float) (center.x + radius * (Math.cos(start) + Math.cos(end))),
                (float) (center.y + radius * (Math.sin(start) + Math.sin(end))));
            p.lineTo((float) (center.x + radius * Math.cos(end)), (float) (center.y + radius * Math.sin(end)));
            p.closePath();
            return p.intersects(logicalRect);
        }
        else
        {
            // Arc2D takes degrees, so both radian angles are converted and negated to make the arc
            // sweep the same way as the cos/sin points used in the right-angle branch.
            Arc2D arc = new Arc2D.Double(center.x - radius, center.y - radius, 2 * radius, 2 * radius,
                -Math.toDegrees(start), -Math.toDegrees(extent), Arc2D.PIE);
            return arc.intersects(logicalRect);
        }
    }

    /**
     * Each enabled part lowers the key through ProximityKey.min, so a point inside the filling
     * wins with ZERO_DISTANCE. If neither flag is set, INFINITY_DISTANCE is returned.
     */
    @Override
    public ProximityKey measureDistance(ISheet sheet, InteractiveCanvasView view, Vector2D logicalPoint)
    {
        IAngleObject object = (IAngleObject) this.object;
        boolean rightAngle = ((AngleStyle) object.getStyle()).getAngleType() == AngleType.RIGHT;
        // initial distance is maximum offset
        ProximityKey distance = INFINITY_DISTANCE;

        if (object.isFilled())
        {
            distance = ProximityKey.min(fillDistance(object, rightAngle, logicalPoint), distance);
        }

        if (object.isSimple())
        {
            distance = ProximityKey.min(arcDistance(object, rightAngle, logicalPoint), distance);
        }

        return distance;
    }

    /**
     * Uses the raw start and end angles, not normalized ones. For ordinary angles, takes the
     * smallest sectorDistance over all arcs. For right angles, measures only to the two outer
     * sides of the square.
     */
    protected ProximityKey arcDistance(IAngleObject shape, boolean rightAngle, Vector2D logicalPoint)
    {
        ISpace space = getSpace();
        Vector2D center = shape.getCenter();
        double radius = ModelHelpers.maxToLogical(space, shape.getInnerRadius());
        double start = shape.getStart();
        double end = shape.getEnd();

        if (!rightAngle)
        {
            double arcsStep = ModelHelpers.maxToLogical(space, shape.getArcsStep());
            int n = shape.getArcsCount();
            // If the arc count is 0, the loop never runs and the key carries Double.MAX_VALUE.
            double dist = Double.MAX_VALUE;

            for (int i = 0; i < n; i++)
            {
                // The arc radii are inner, inner + step, inner + 2*step, and so on up to n - 1
                // steps.
                double d = GeometryHelper.sectorDistance(center, radius + i * arcsStep, start, end, logicalPoint);

                if (d < dist)
                {
                    dist = d;
                }
            }

            return new ProximityKey(dist, PROXIMITY_CLASS);
        }
        else
        {
            Vector2D p0 = new Vector2D(center.x + radius * Math.cos(start), center.y + radius * Math.sin(start));
            Vector2D p1 = new Vector2D(center.x + radius * Math.cos(end), center.y + radius * Math.sin(end));
            Vector2D p2 = new Vector2D(center.x + radius * (Math.cos(end) + Math.cos(start)),
                center.y + radius * (Math.sin(end) + Math.sin(start)));
            // p2 is the outer corner, so the segments p0-p2 and p1-p2 are the two sides opposite
            // the center. With radius 10, start 0 and end pi/2, a point at (10,5) lies on p0-p2
            // and gives distance 0.
            double dist = Math.min(GeometryHelper.segmentDistance(logicalPoint, p0, p2),
                GeometryHelper.segmentDistance(logicalPoint, p1, p2));
            return new ProximityKey(dist, PROXIMITY_CLASS);
        }
    }

    /**
     * Returns only ZERO_DISTANCE or INFINITY_DISTANCE: hit or miss, never a graded distance.
     */
    protected ProximityKey fillDistance(IAngleObject shape, boolean rightAngle, Vector2D logicalPoint)
    {
        Vector2D center = shape.getCenter();
        ISpace space = getSpace();
        double cx = center.x;
        double cy = center.y;
        double innerRadius = ModelHelpers.maxToLogical(space, shape.getFillingInnerRadius());
        double outerRadius = ModelHelpers.maxToLogical(space, shape.getFillingOuterRadius());

        // normalized start angle
        double start = GeometryHelper.normalizeAngle(shape.getStart());
        double end = shape.getEnd();
        double extent = shape.getExtent();

        // vector to logicalPoint
        Vector2D p = logicalPoint.diff(center);
        double abs = p.abs();

        // test angle
        if (GeometryHelper.normalizeAngle(p.phi() - start) <= extent)
        {
            if (rightAngle)
            {
                // The outline runs through inner start, outer start, outer corner, outer end,
                // inner end and inner corner. It encloses the L-shaped band between the inner and
                // outer squares.
                GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

                // draw filling
                path.moveTo((float) (cx + innerRadius * Math.cos(start)), (float) (cy + innerRadius * Math.sin(start)));
                path.lineTo((float) (cx + outerRadius * Math.cos(start)), (float) (cy + outerRadius * Math.sin(start)));
                path.lineTo((float) (cx + outerRadius * (Math.cos(start) + Math.cos(end))),
                    (float) (cy + outerRadius * (Math.sin(start) + Math.sin(end))));
                path.lineTo((float) (cx + outerRadius * Math.cos(end)), (float) (cy + outerRadius * Math.sin(end)));
                path.lineTo((float) (cx + innerRadius * Math.cos(end)), (float) (cy + innerRadius * Math.sin(end)));
                path.lineTo((float) (cx + innerRadius * (Math.cos(start) + Math.cos(end))),
                    (float) (cy + innerRadius * (Math.sin(start) + Math.sin(end))));
                path.closePath();

                if (path.contains(logicalPoint.getX(), logicalPoint.getY()))
                {
                    return ZERO_DISTANCE;
                }
                else
                {
                    return INFINITY_DISTANCE;
                }
            }
            else
            {
                // whether inside angle and radius
                if (abs >= innerRadius && abs <= outerRadius)
                {
                    return ZERO_DISTANCE;
                }
            }
        }

        return INFINITY_DISTANCE;
    }

    /**
     * Always 3, the same class carried by every key from this controller.
     */
    public int getProximityClass()
    {
        return PROXIMITY_CLASS;
    }
}
