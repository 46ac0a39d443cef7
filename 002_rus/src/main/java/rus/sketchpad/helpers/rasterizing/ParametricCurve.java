/*
 * Contract for a curve driven by a real parameter: inverse lookup from points, tangents, the valid
 * parameter range, membership, and intersections with two given points.
 */
package rus.sketchpad.helpers.rasterizing;

import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

public interface ParametricCurve extends VectorFunction {
   double toParametric(Vector2D point);

   Vector2D tangent(double parameter);

   double getRangeUpper();

   double getRangeLower();

   boolean isParameterValid(double parameter);

   boolean contains(Vector2D point);

   Vector2D[] roots(Vector2D p1, Vector2D p2);
}
