/*
 * The type CurveRasterizer.rasterize returns: a ParametricCurve that also exposes its first node,
 * bounds, point values, size and extrema.
 */
package rus.sketchpad.helpers.rasterizing;

import java.awt.geom.Rectangle2D;
import java.util.List;

import rus.sketchpad.model.Vector2D;

public interface RasterResult extends ParametricCurve {

    CurveNode getFirstNode();

    Rectangle2D getBounds();

    double ldistance(Vector2D vec);

    boolean isEmpty();

    Vector2D[] getValues();

    int size();

    boolean doesParameterWrap();

    List getExtrema();
}
