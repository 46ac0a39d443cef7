/*
 * Builds a filled polygon from a polygon statement. The vertices come from the first argument list
 * and are glued to the polygon in that order. The polygon is added to the owner of its first
 * vertex. The shared options are applied, then an optional colour.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import java.awt.Color;
import java.util.List;

import app.polygon.PolygonGlue;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFilledPolygonObject;

/**
 * Handles {@code polygon}: a filled polygon over the listed points, in their order.
 */
public class PolygonImporter implements ObjectImporter {

    public boolean supports(String operationName) {
        return "polygon".equalsIgnoreCase(operationName);
    }

    public ICanvasObject create(SketchImporter ctx, Statement s) {
        ISheet sheet = ctx.getSheet();
        // The resolved objects keep the order of the argument list, and that order becomes the
        // polygon's vertex order.
        List points = ImportStyler.resolveObjects(ctx, (List) s.getArgumentLists().get(0));

        IFilledPolygonObject polygon = ComponentFactory.createFilledPolygon(sheet);
        // The glue holds the vertex list, so the polygon follows its points when they move.
        polygon.setGlue(new PolygonGlue(points));
        // The polygon joins the owner of its first vertex.
        ((ICanvasObject) points.get(0)).getOwner().addObject(polygon);

        ImportStyler.applyCommonOptions(ctx, polygon, sheet, s.getOptions());
        // parseColor gives null when the options name no colour; the palette colour is then left
        // as the common options and the factory set it.
        Color color = ImportStyler.parseColor(s.getOptions());
        if (color != null) {
            polygon.getStyle().setPaletteColor(color);
        }
        return polygon;
    }
}
