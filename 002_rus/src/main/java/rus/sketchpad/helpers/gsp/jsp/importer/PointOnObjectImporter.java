package rus.sketchpad.helpers.gsp.jsp.importer;

import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;

/**
 * Handles {@code point on object}: a point glued to an earlier curve at a parameter. The parameter
 * runs from 0 to 1 over a bounded curve (a segment, a circle) and is taken as it is on an unbounded
 * one (a line, a ray).
 */
public class PointOnObjectImporter implements ObjectImporter {

    public boolean supports(String operationName) {
        return "point on object".equalsIgnoreCase(operationName);
    }

    public ICanvasObject create(SketchImporter ctx, Statement s) {
        ISheet sheet = ctx.getSheet();
        List args = (List) s.getArgumentLists().get(0);
        ICanvasObject object = ctx.getObject((Integer) args.get(0));
        double t = ((Number) args.get(1)).doubleValue();

        // Areas and other objects without a path can not carry a point.
        if (!(object instanceof IParametricCurveObject)) {
            throw new JSPImporter.ObjectNotImportedException(s);
        }
        IParametricCurveObject curve = (IParametricCurveObject) object;
        double lower = curve.getRangeLower();
        double upper = curve.getRangeUpper();
        double parameter = t;
        if (!Double.isInfinite(lower) && !Double.isInfinite(upper)) {
            parameter = lower + t * (upper - lower);
        }

        IPointObject point = ComponentFactory.createPoint(sheet);
        ComponentFactory.attachToCurveParameter(point, curve, parameter);
        // The point joins the owner of its curve.
        curve.getOwner().addObject(point);

        ImportStyler.applyPointOptions(ctx, point, sheet, s.getOptions());
        return point;
    }
}
