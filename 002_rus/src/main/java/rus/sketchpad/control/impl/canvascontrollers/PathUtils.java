/*
 * Converts rasterized curve nodes into a screen-space GeneralPath, and tests a path against a
 * rectangle. toScreenPath walks the CurveNode chain, maps each non-empty point to the screen, and
 * feeds it to a path sink. The sink either draws straight polylines or builds smoothed paths.
 * intersectsRectangle looks only at path points, never at the edges between them.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

import rus.sketchpad.helpers.rasterizing.CurveNode;
import rus.sketchpad.helpers.rasterizing.RasterResult;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.renderers.RenderUtils;

public class PathUtils
{
    private PathUtils()
    {

    }

    public static GeneralPath toScreenPath(RasterResult result, ISpace space, double screenSmoothness)
    {
        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, result.size());
        // A smoothness of exactly 0.0 selects straight polylines, built with smoothness 1. Any
        // other value is passed on to PathBuilder.
        PathSink g = (0.0 == screenSmoothness) ? (PathSink) new PolylineGeometry(path, 1)
                : (PathSink) new PathBuilder(path, screenSmoothness);
        CurveNode node = result.getFirstNode();

        while (node != null)
        {
            if (!node.isEmpty())
            {
                Point2D p = space.toScreen(node.getPoint());

                // The screen point is clamped by RenderUtils before use, so extreme coordinates
                // are limited before they reach the sink.
                RenderUtils.clampToPlane(p);

                CurveNode prev = node.getPrevious();

                if (prev != null && !prev.isEmpty())
                {
                    // A node is joined to its previous node with lineTo only when both are
                    // non-empty and at least one has position 0. Otherwise it starts a new subpath
                    // with moveTo, as does a node whose previous node is missing or empty.
                    if ((node.getPosition() == 0) || (prev.getPosition() == 0))
                    {
                        g.lineTo(p);
                    }
                    else
                    {
                        g.moveTo(p);
                    }
                }
                else
                /* (prev == null || prev.isEmpty()) */
                {
                    g.moveTo(p);
                }
            }

            node = node.getNext();
        }

        return g.getPath();
    }

    // true if a segment end or control point, or the start of a subpath, lies inside the rectangle
    public static boolean intersectsRectangle(GeneralPath path, Rectangle rect)
    {
        PathIterator iter = path.getPathIterator(null);
        float[] coords = new float[6];
        // Holds a copy of the last moveTo coordinates. Only the first two entries are read.
        float[] subpath = new float[6];
        boolean open = false;

        while (!iter.isDone())
        {
            switch (iter.currentSegment(coords))
            {
                case PathIterator.SEG_MOVETO:
                    // remember current as subpath start
                    open = true;
                    System.arraycopy(coords, 0, subpath, 0, 6);
                    break;
                case PathIterator.SEG_LINETO:
                    if (rect.contains(coords[0], coords[1])) return true;

                    if (open)
                    {
                        // test subpath for enclosing
                        if (rect.contains(subpath[0], subpath[1])) return true;
                        // now closed
                        open = false;
                    }

                    break;
                case PathIterator.SEG_QUADTO:
                    if (rect.contains(coords[0], coords[1]) || rect.contains(coords[2], coords[3]))
                    {
                        return true;
                    }

                    if (open)
                    {
                        // test subpath
                        if (rect.contains(subpath[0], subpath[1])) return true;
                        open = false;
                    }

                    break;
                case PathIterator.SEG_CUBICTO:
                    // test control and end points for enclosing
                    if (rect.contains(coords[0], coords[1]) || rect.contains(coords[2], coords[3])
                            || rect.contains(coords[4], coords[5]))
                    {
                        return true;
                    }

                    if (open)
                    {
                        // test subpath
                        if (rect.contains(subpath[0], subpath[1])) return true;
                        open = false;
                    }

                    break;
            }

            iter.next();
        }

        return false;
    }
}
