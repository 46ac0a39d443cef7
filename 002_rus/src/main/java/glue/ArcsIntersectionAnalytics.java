/*
 * Computes one intersection point of two arcs for the analytics layer, or null when there is none.
 * Each arc's circle comes either from its set argument, a vector function sampled at three
 * parameters, or from the owner's stored arc. The owner's index picks one of the two candidate
 * points, and owner.arc1 and owner.arc2 still decide which angles count.
 */
package glue;

import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;
import sheet.AnalyticsBase;

final class ArcsIntersectionAnalytics extends AnalyticsBase {
    final ArcsIntersectionGlue owner;

    ArcsIntersectionAnalytics(ArcsIntersectionGlue owner, int size) {
        super(size);
        this.owner = owner;
    }

    public Object eval() {
        double r1;
        Vector2D c1;
        // Samples at 0, 1/3 and 2/3 fix the circle through them. A null circumcenter ends the
        // evaluation with no point, and the radius is measured to the first sample.
        if (isArgumentSet(0)) {
            VectorFunction f1 = (VectorFunction) get(0);
            Vector2D p11 = f1.eval(0);
            Vector2D p12 = f1.eval(1. / 3.);
            Vector2D p13 = f1.eval(2. / 3.);
            c1 = GeometryHelper.circumcenter(p11, p12, p13);
            if (c1 == null) {
                return null;
            }
            r1 = p11.distance(c1);
        } else {
            r1 = owner.arc1.getRadius();
            c1 = owner.arc1.getCenter();
        }
        double r2;
        Vector2D c2;
        if (isArgumentSet(1)) {
            VectorFunction f2 = (VectorFunction) get(1);
            Vector2D p21 = f2.eval(0);
            Vector2D p22 = f2.eval(1. / 3.);
            Vector2D p23 = f2.eval(2. / 3.);
            c2 = GeometryHelper.circumcenter(p21, p22, p23);
            if (c2 == null) {
                return null;
            }
            r2 = p21.distance(c2);
        } else {
            r2 = owner.arc2.getRadius();
            c2 = owner.arc2.getCenter();
        }

        double d = c1.distance(c2);
        // The law of cosines gives the cosine of the angle at c2 between c1 and the point: with r1
        // = r2 = 5 and d = 6, val = 36 / 60 = 0.6.
        double val = (r2 - r1) * (r2 + r1) + d * d;
        val /= 2.0 * r2 * d;
        // A magnitude above 1 means the circles do not meet.
        if (Math.abs(val) > 1) {
            return null;
        }
        // Angle of c1 as seen from c2, which are the centres the arguments give when they are set.
        double angle = Vector2D.phi(c1.x - c2.x, c1.y - c2.y);
        // Index 0 adds acos(val) and index 1 subtracts it, choosing between the two mirror-image
        // points; 0.6 gives about 0.927 radians either way.
        angle += (owner.index == 0 ? 1 : -1) * Math.acos(val);

        double resParam = owner.arc2.toParametric(angle);
        if (!owner.arc2.isParameterValid(resParam)) {
            return null;
        }

        // The point is taken on the circle about c2, and checked as arc1.contains does, but about
        // c1 and r1.
        Vector2D intersection = new Vector2D(c2.x + r2 * Math.cos(angle), c2.y + r2 * Math.sin(angle));
        double angle1 = Vector2D.phi(intersection.x - c1.x, intersection.y - c1.y);
        if (!owner.arc1.isParameterValid(owner.arc1.toParametric(angle1)) || !(Math.abs(intersection.distance(c1) - r1) < 1e-10)) {
            return null;
        }
        return intersection;
    }
}
