/*
 * Builds the analytic form of a centre-and-radius circle. Argument 0, when set, overrides the
 * centre point's position. Argument 1, when set, replaces the segment with a function whose values
 * at parameters 0 and 1 are a distance apart that becomes the radius. The result is a
 * CircleFunction for the owning circle.
 */
package circle;

import sheet.AnalyticsBase;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

final class PointRadiusAnalytics extends AnalyticsBase {
    final PointRadiusGlue glue;

    PointRadiusAnalytics(PointRadiusGlue glue, int argumentCount) {
        super(argumentCount);
        this.glue = glue;
    }

    public Object eval() {
        Vector2D center;
        if (this.isArgumentSet(0)) {
            center = (Vector2D) this.get(0);
        } else {
            center = this.glue.point.getVector();
        }

        double radius;
        if (this.isArgumentSet(1)) {
            VectorFunction segment = (VectorFunction) this.get(1);
            radius = segment.eval(0.0D).diff(segment.eval(1.0D)).abs();
        } else {
            radius = this.glue.segment.toCoordinate(0.0D).diff(this.glue.segment.toCoordinate(1.0D)).abs();
        }

        CircleObject owner = (CircleObject) this.glue.getOwner();
        return new CircleFunction(this, owner, center, radius);
    }
}
