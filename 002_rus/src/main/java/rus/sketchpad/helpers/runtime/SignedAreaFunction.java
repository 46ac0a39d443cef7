/*
 * Computes an area whose sign can follow point order. A circle gives PI times r squared, and an
 * area object gives its own area passed through an area measure. A list of points gives the
 * shoelace area of the closed polygon they trace. AreaFunction reuses the static area method and
 * drops the sign.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import format.AreaMeasure;
import format.AreaMeasures;

public class SignedAreaFunction extends AbstractFunction implements Invocable {

    /**
     * One measure is created when the class loads and shared by all calls.
     */
    private static final AreaMeasure areaMeasure = AreaMeasures.create();


    public Object invoke(Object... points) {
        return SignedAreaFunction.area(points);
    }

    public int getArity() {
        return -1;
    }

    public static Object area(Object... points) {
        if (points.length < 1) {
            throw new IllegalArgumentException("arguments is (circle), (polygon) or (point1, point2, point3, ..., pointN)!");
        }
        // The first argument alone decides the shape, and with a circle or area object the rest
        // are ignored. A first argument that is not a canvas object throws ClassCastException.
        ICanvasObject object = (ICanvasObject) points[0];
        if (!object.isValid()) {
            return Double.NaN;
        }
        if (object instanceof ICircleObject) {
            double radius = ((ICircleObject) object).getRadius();
            return Math.PI * radius * radius;
        }
        else if (object instanceof IAreaObject) {
            IAreaObject polygon = (IAreaObject) object;
            return areaMeasure.apply(polygon.area());
        }
        // Otherwise every argument must be a point, and a single invalid point makes the whole
        // result NaN.
        final Vector2D[] vectors = new Vector2D[points.length];
        for (int i = 0; i < points.length; i++) {
            final IPointObject pointObject = (IPointObject) points[i];
            if (!pointObject.isValid()) {
                return Double.NaN;
            }
            vectors[i] = pointObject.getVector();
        }
        //shoelace formula over the closed polygon
        double area = 0;
        // Starting q at the last vertex closes the polygon. For example, (0,0), (1,0), (0,1) give
        // terms 0, 0 and 1, so after the sign flip below the result is -0.5. One point gives -0.0
        // and two points give 0.
        Vector2D q = vectors[vectors.length - 1];
        for (final Vector2D p : vectors) {
            area += (q.x * p.y - q.y * p.x);
            q = p;
        }
        return -area / 2;
    }
}
