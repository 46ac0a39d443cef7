/*
 * Creates a point placed relative to an existing point for unitpoint and squareunitpoint
 * statements. For unitpoint, a hidden ray from the parent point along (1, 0) is added to the root
 * frame, and the new point is glued onto it at the parameter for a pixel offset converted to
 * logical units. For squareunitpoint, the parent's first parent must be a line whose own first
 * parent is a point; a hidden quarter-turn rotation about that point is added, and the new point
 * is glued as the parent's rotated image. The new point is then added to the root frame and the
 * point options are applied.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import glue.GlueHost;

import java.util.List;

import geom.transformation.AffineTransformationObject;
import geom.transformation.RotationFixedGlue;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.geom.lines.FixedTangentGlue;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import glue.CurveGlue;
import sketch.transform.TransformedObjectGlue;

/**
 * Handles {@code unitpoint} and {@code squareunitpoint} — points placed at a
 * unit distance from a given point.
 */
public class UnitPointImporter implements ObjectImporter {

    @Override
    public boolean supports(String operationName) {
        return "unitpoint".equalsIgnoreCase(operationName) ||
                "squareunitpoint".equalsIgnoreCase(operationName);
    }

    @Override
    public ICanvasObject create(SketchImporter ctx, Statement s) {
        ISheet sheet = ctx.getSheet();
        List args = (List) s.getArgumentLists().get(0);
        String operationName = s.name();

        // The point is created before either branch so that its uid can appear in the helper
        // objects' comments.
        GlueHost object = (GlueHost) ComponentFactory.createPoint(sheet);

        if ("unitpoint".equalsIgnoreCase(operationName)) {
            // unitpoint: glued to a hidden ray from the parent point in
            // direction (1, 0), at the parameter of the point offset by the
            // given distance (in pixels)
            int id0 = (Integer) args.get(0);
            IPointObject object0 = (IPointObject) ctx.getObject(id0);
            double xx = ((Number) args.get(1)).doubleValue();
            // Only the horizontal component of the scaled size is used; for example, if the root
            // frame maps 50 pixels to one logical unit, an argument of 50 gives x = 1.
            double x = sheet.getRootFrame().getSpace().scaleToLogical(xx, 0).getWidth();

            ILineObject line = ComponentFactory.createLine(sheet, LineVariant.RAY);
            line.setVisibility(Visibility.HIDDEN);
            line.setComment("Helper ray for UnitPoint " + object.getUid()); // $NON-NLS-1$
            line.setGlue(new FixedTangentGlue(
                new Vector2D(1, 0), object0));
            sheet.getRootFrame().addObject(line);

            // The parameter is taken for the spot x logical units to the right of the parent,
            // which is on the ray's line because the ray starts at the parent and points along (1,
            // 0).
            double t = line.toParametric(object0.getVector().translate(x, 0));
            object.setGlue(new CurveGlue(line, t));
        }
        else if ("squareunitpoint".equalsIgnoreCase(operationName)) {
            int id0 = (Integer) args.get(0);
            IPointObject object0 = (IPointObject) ctx.getObject(id0);
            // This requires the parent point to be glued to a line whose first parent is a point;
            // any other structure makes these casts fail.
            ILineObject line = (ILineObject) object0.getParents().get(0);
            IPointObject zero = (IPointObject) line.getParents().get(0);

            AffineTransformationObject trans = ComponentFactory.createTransformation(sheet);
            // A rotation of π/2 radians about that origin point puts the new point at the same
            // distance from it as the parent, a quarter turn away.
            trans.setGlue(new RotationFixedGlue(Math.PI / 2, zero));
            trans.setVisibility(Visibility.HIDDEN);
            trans.setComment("Helper transform for SquareUnitPoint " + object.getUid()); // $NON-NLS-1$
            sheet.getRootFrame().addObject(trans);

            object.setGlue(new TransformedObjectGlue(object0, trans));
        }

        // Both branches add their helper objects to the root frame before this point is added.
        sheet.getRootFrame().addObject(object);

        ImportStyler.applyPointOptions(ctx, object, sheet, s.getOptions());

        return object;
    }

}
