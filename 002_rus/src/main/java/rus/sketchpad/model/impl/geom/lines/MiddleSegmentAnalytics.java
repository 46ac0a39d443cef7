/*
 * Builds the analytic form of a line that is perpendicular to another line at that line's
 * parameter 0.5. When argument 0 is set, it is used as the other line's vector function; otherwise
 * the glue's current line supplies the point and the direction.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;
import sheet.AnalyticsBase;

final class MiddleSegmentAnalytics extends AnalyticsBase {
    final MiddleSegmentTangentGlue glue;

    MiddleSegmentAnalytics(MiddleSegmentTangentGlue glue, int num) {
        super(num);
        this.glue = glue;
    }

    public Object eval() {
        Vector2D g, h;
        if (isArgumentSet(0)) {
            VectorFunction fn = (VectorFunction) get(0);
            g = fn.eval(0.5D);
            h = g.diff(fn.eval(0.0D)).perpend();
        } else {
            g = glue.line.toCoordinate(0.5D);
            h = glue.line.tangent().perpend();
        }
        return new LineVariantFunction(this, g, h);
    }
}
