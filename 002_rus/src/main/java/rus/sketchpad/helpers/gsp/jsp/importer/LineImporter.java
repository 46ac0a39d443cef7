/*
 * Creates a line-like object from a statement whose first argument list holds two object ids. The
 * operation name selects the variant and the glue: line, ray and segment join two points, while
 * parallel and perpendicular take a line and a point. The new object is added to the owner of the
 * first referenced object, and then the curve options (visibility, layer, label, tracing, colour,
 * line type) are applied.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.geom.lines.LineObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.ParallelLineGlue;
import rus.sketchpad.model.impl.geom.lines.PerpendicularLineGlue;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineGlue;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;

/**
 * Handles {@code line}, {@code ray}, {@code segment},
 * {@code perpendicular}, and {@code parallel}.
 */
public class LineImporter implements ObjectImporter {

    @Override
    public boolean supports(String operationName) {
        return "line".equalsIgnoreCase(operationName) ||
                "ray".equalsIgnoreCase(operationName) ||
                "segment".equalsIgnoreCase(operationName) ||
                "perpendicular".equalsIgnoreCase(operationName) ||
                "parallel".equalsIgnoreCase(operationName);
    }

    @Override
    public ICanvasObject create(SketchImporter ctx, Statement s) {
        ISheet sheet = ctx.getSheet();
        // Both ids must be present and be Integers; both objects are resolved before the operation
        // is checked.
        List args = (List) s.getArgumentLists().get(0);

        int id0 = (Integer) args.get(0);
        int id1 = (Integer) args.get(1);
        ICanvasObject object0 = ctx.getObject(id0);
        ICanvasObject object1 = ctx.getObject(id1);

        // default
        LineObject line = (LineObject) ComponentFactory.createLine(sheet, LineVariant.LINE);

        String operationName = s.name();

        if ("line".equalsIgnoreCase(operationName)) {
            line.setLineVariant(LineVariant.LINE);
            // For the point-based variants the glue receives the points in the reverse of the
            // argument order, the second id first and then the first.
            line.setGlue(new TwoPointsLineGlue(
                    (IPointObject) object1,
                    (IPointObject) object0));
        }
        else if ("ray".equalsIgnoreCase(operationName)) {
            line.setLineVariant(LineVariant.RAY);
            line.setGlue(new TwoPointsLineGlue(
                    (IPointObject) object1,
                    (IPointObject) object0));
        }
        else if ("segment".equalsIgnoreCase(operationName)) {
            // Segments use a segment-specific glue rather than the two-point line glue shared by
            // line and ray.
            line.setLineVariant(LineVariant.SEGMENT);
            line.setGlue(new TwoPointsLineSegmentGlue(
                    (IPointObject) object1,
                    (IPointObject) object0));
        }
        else if ("parallel".equalsIgnoreCase(operationName)) {
            line.setLineVariant(LineVariant.LINE);
            // For parallel and perpendicular the first id must be a line and the second a point,
            // or the casts fail.
            line.setGlue(new ParallelLineGlue(
                    (ILineObject) object0,
                    (IPointObject) object1));
        }
        else if ("perpendicular".equalsIgnoreCase(operationName)) {
            line.setLineVariant(LineVariant.LINE);
            line.setGlue(new PerpendicularLineGlue(
                    (ILineObject) object0,
                    (IPointObject) object1));
        }
        else {
            // Only reached for names that supports rejects, since both tests compare the same five
            // names ignoring case.
            throw new IllegalArgumentException("" + operationName + " is not supported by this processor");
        }

        // The line goes into the owner of the first referenced object, not necessarily the root
        // frame.
        object0.getOwner().addObject(line);

        ImportStyler.applyCurveOptions(ctx, line, sheet, s.getOptions());

        return line;
    }

}
