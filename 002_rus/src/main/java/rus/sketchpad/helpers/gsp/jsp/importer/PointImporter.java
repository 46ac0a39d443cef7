package rus.sketchpad.helpers.gsp.jsp.importer;

import glue.EmptyPointGlue;

import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;

/**
 * Handles {@code point} and {@code fixedpoint}: a free point at the given screen position (in
 * pixels). A fixed point can not be dragged; a move button unlocks it for its script.
 */
public class PointImporter implements ObjectImporter {

    public boolean supports(String operationName) {
        return "point".equalsIgnoreCase(operationName) ||
                "fixedpoint".equalsIgnoreCase(operationName);
    }

    public ICanvasObject create(SketchImporter ctx, Statement s) {
        ISheet sheet = ctx.getSheet();
        List args = (List) s.getArgumentLists().get(0);
        double x = ((Number) args.get(0)).doubleValue();
        double y = ((Number) args.get(1)).doubleValue();

        IPointObject point = ComponentFactory.createPoint(sheet);
        ComponentFactory.setFreeLocation(point, sheet.getRootFrame().getSpace().toLogical(x, y));
        if ("fixedpoint".equalsIgnoreCase(s.name())) {
            ((EmptyPointGlue) point.getGlue()).setAllowMovement(false);
        }
        sheet.getRootFrame().addObject(point);

        ImportStyler.applyPointOptions(ctx, point, sheet, s.getOptions());
        return point;
    }
}
