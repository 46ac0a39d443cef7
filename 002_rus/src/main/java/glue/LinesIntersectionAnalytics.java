package glue;

import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;
import sheet.AnalyticsBase;

final class LinesIntersectionAnalytics extends AnalyticsBase {
    final LinesIntersectionGlue glue;

    LinesIntersectionAnalytics(LinesIntersectionGlue glue, int size) {
        super(size);
        this.glue = glue;
    }

    /**
     * A set argument i is line i as a function: origin f(0), tangent f(1) - f(0). Otherwise the
     * glue's live line is used. The parameter ranges are those of the glue's lines.
     */
    public Object eval() {
        Vector2D x1;
        Vector2D v1;
        if (isArgumentSet(0)) {
            VectorFunction f = (VectorFunction) get(0);
            x1 = f.eval(0);
            v1 = f.eval(1).diff(x1);
        } else {
            x1 = glue.line1.toCoordinate(0);
            v1 = glue.line1.tangent();
        }
        Vector2D x2;
        Vector2D v2;
        if (isArgumentSet(1)) {
            VectorFunction f = (VectorFunction) get(1);
            x2 = f.eval(0);
            v2 = f.eval(1).diff(x2);
        } else {
            x2 = glue.line2.toCoordinate(0);
            v2 = glue.line2.tangent();
        }
        double cross = LinesIntersectionGlue.cross(v1, v2);
        if (Math.abs(cross) < 1e-10) {
            return null;
        }
        double lambda11 = (x1.x * v2.y - x2.x * v2.y - x1.y * v2.x + x2.y * v2.x) / cross;
        double lambda22 = (-x1.y * v1.x + x2.y * v1.x + x1.x * v1.y - x2.x * v1.y) / cross;
        if (glue.line1.isParameterValid(lambda11) && glue.line2.isParameterValid(lambda22)) {
            return x1.translate(v1.mul(lambda11));
        }
        return null;
    }
}
