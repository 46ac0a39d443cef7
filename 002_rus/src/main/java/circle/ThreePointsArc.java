/*
 * Fits an arc through three stored points. Their circumcentre is the centre, and a missing
 * circumcentre or a zero radius marks the arc invalid. The start and end angles come from the
 * first and third points, ordered so the sweep passes the second point.
 */
package circle;

import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;

public class ThreePointsArc extends ThreePointGlueBase {
    public ThreePointsArc(IPointObject first, IPointObject second, IPointObject third) {
        super(first, second, third, "arc-glue:three-points");
    }

    public ThreePointsArc(StorageReader reader) throws StorageException {
        super(reader, "arc-glue:three-points");
    }

    public void validate() {
        ArcObject owner = (ArcObject) this.getOwner();
        Vector2D first = this.firstPoint.getVector();
        Vector2D second = this.secondPoint.getVector();
        Vector2D third = this.thirdPoint.getVector();
        Vector2D center = GeometryHelper.circumcenter(first, second, third);
        if (center == null) {
            owner.markInvalid();
        } else {
            owner.setCenter(center);
            double radius = first.distance(center);
            if (radius == 0.0D) {
                owner.markInvalid();
            } else {
                owner.setRadius(radius);
                double firstAngle = first.diff(center).phi();
                double secondAngle = second.diff(center).phi();
                double thirdAngle = third.diff(center).phi();
                // The angles rise in order, so the arc runs from the first point to the third.
                if (firstAngle <= secondAngle && secondAngle <= thirdAngle) {
                    owner.setAngleStart(firstAngle);
                    owner.setAngleEnd(thirdAngle);
                } else if (firstAngle > thirdAngle && (secondAngle > firstAngle || secondAngle < thirdAngle)) {
                    owner.setAngleStart(firstAngle);
                    owner.setAngleEnd(thirdAngle + 6.283185307179586D);
                } else {
                    owner.setAngleStart(thirdAngle);
                    owner.setAngleEnd(firstAngle);
                }

            }
        }
    }
}
