/*
 * Declares a sampled curve: a ParametricCurve that also exposes its node chain, screen bounds,
 * ordered points, extrema and a pixel distance.
 */
package rus.sketchpad.helpers.rasterizing;

import java.awt.geom.Rectangle2D;
import java.util.List;

import rus.sketchpad.model.Vector2D;

public interface Locus extends ParametricCurve {
    CurveNodeChain getFirstNode();

    Rectangle2D getBounds();

    double ldistance(final Vector2D pixel);

    boolean isEmpty();

    /**
     * @return точки локуса в порядке возрастания параметра.
     */
    Vector2D[] getValues();

    int size();

    boolean doesParameterWrap();

    List getExtrema();
}
