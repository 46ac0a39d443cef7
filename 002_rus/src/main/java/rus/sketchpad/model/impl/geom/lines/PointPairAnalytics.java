/*
 * Produces the vector function of a line through two points, taking each point from its argument
 * if set or else from the glue. The origin is the first point a and the direction is b - a, so t =
 * 0 gives a and t = 1 gives b.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.model.Vector2D;
import sheet.AnalyticsBase;

final class PointPairAnalytics extends AnalyticsBase {
    final PointPairGlue glue;

    PointPairAnalytics(PointPairGlue glue, int num) {
        super(num);
        this.glue = glue;
    }

    public Object eval() {
        Vector2D a, b;
        if (isArgumentSet(0))
            a = (Vector2D) get(0);
        else
            a = glue.firstPoint.getVector();

        if (isArgumentSet(1))
            b = (Vector2D) get(1);
        else
            b = glue.secondPoint.getVector();

        Vector2D difference = b.diff(a);
        return new LineVectorFunction(this, a, difference);
    }
}
