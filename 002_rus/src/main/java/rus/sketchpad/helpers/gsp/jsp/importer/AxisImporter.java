/*
 * Turns an axisx or axisy statement into a line inside an already imported frame. A hidden point
 * that cannot be dragged is first placed at the frame's zero vector and added to the frame. The
 * line is then glued through that point along a fixed unit direction, so the point must exist
 * before the glue that refers to it is built.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import glue.EmptyPointGlue;

import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.geom.lines.FixedTangentGlue;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

/**
 * Handles {@code axisx} and {@code axisy}: the axis of a coordinate system, as a line of its frame
 * through the frame's origin (a hidden fixed point) along x or y.
 */
public class AxisImporter implements ObjectImporter {

    public boolean supports(String operationName) {
        return "axisx".equalsIgnoreCase(operationName) ||
                "axisy".equalsIgnoreCase(operationName);
    }

    public ICanvasObject create(SketchImporter ctx, Statement s) {
        ISheet sheet = ctx.getSheet();
        List args = (List) s.getArgumentLists().get(0);
        // The first argument must be the index of an earlier imported object that is a frame; any
        // other object fails this cast.
        IFrameObject frame = (IFrameObject) ctx.getObject((Integer) args.get(0));

        IPointObject origin = ComponentFactory.createPoint(sheet);
        // Vector2D.ZERO here is in the frame's own coordinates, so the point sits on the frame's
        // origin.
        ComponentFactory.setFreeLocation(origin, Vector2D.ZERO);
        ((EmptyPointGlue) origin.getGlue()).setAllowMovement(false);
        origin.setVisibility(Visibility.HIDDEN);
        frame.addObject(origin);

        // The name is compared ignoring case; only axisx gives the x direction, and supports
        // admits only axisy besides it.
        Vector2D direction = "axisx".equalsIgnoreCase(s.name()) ? new Vector2D(1, 0) : new Vector2D(0, 1);
        ILineObject axis = ComponentFactory.createLine(sheet, LineVariant.LINE);
        axis.setGlue(new FixedTangentGlue(direction, origin));
        frame.addObject(axis);

        ImportStyler.applyCurveOptions(ctx, axis, sheet, s.getOptions());
        return axis;
    }
}
