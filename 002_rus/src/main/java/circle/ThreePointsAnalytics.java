/*
 * Builds the analytic form of a circle or arc through three points. Each argument slot 0 to 2,
 * when set, replaces that point's current position. The circumcentre of the three is the centre,
 * its distance from the first point is the radius, and both go into an ArcPointFunction for the
 * owner.
 */
package circle;

import sheet.AnalyticsBase;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.Vector2D;

final class ThreePointsAnalytics extends AnalyticsBase {
    final ThreePointGlueBase glue;

    ThreePointsAnalytics(ThreePointGlueBase glue, int argumentCount) {
        super(argumentCount);
        this.glue = glue;
    }

    public Object eval() {
        Vector2D first;
        if (this.isArgumentSet(0)) {
            first = (Vector2D) this.get(0);
        } else {
            first = this.glue.firstPoint.getVector();
        }

        Vector2D second;
        if (this.isArgumentSet(1)) {
            second = (Vector2D) this.get(1);
        } else {
            second = this.glue.secondPoint.getVector();
        }

        Vector2D third;
        if (this.isArgumentSet(2)) {
            third = (Vector2D) this.get(2);
        } else {
            third = this.glue.thirdPoint.getVector();
        }

        Vector2D center = GeometryHelper.circumcenter(first, second, third);
        // No circumcentre means no function, and eval returns null.
        if (center == null) {
            return null;
        }
        double radius = first.distance(center);
        AbstractArc owner = (AbstractArc) this.glue.getOwner();
        return new ArcPointFunction(this, owner, center, radius);
    }
}
