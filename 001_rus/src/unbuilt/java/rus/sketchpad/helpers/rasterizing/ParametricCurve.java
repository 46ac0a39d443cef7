/*
 * Declares a curve as a VectorFunction over a bounded parameter range, with point-to-parameter
 * mapping, tangents, containment and two-point roots.
 */
package rus.sketchpad.helpers.rasterizing;

import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

public interface ParametricCurve extends VectorFunction {
    double toParametric(Vector2D point);

    Vector2D tangent(double parameter);

    double getRangeUpper();

    double getRangeLower();

    boolean isParameterValid(double p);

    boolean contains(Vector2D point);

    Vector2D[] roots(Vector2D a, Vector2D b);
}
