/*
 * Turns a parsed intersection statement into a point object on the sheet. The first argument list
 * holds two object indices, which the importer resolves to existing objects. "intersect" treats
 * both objects as lines and glues a new point to their intersection. "intersect1" and "intersect2"
 * treat them as parametric curves, ask GlueFactory for the intersection points, and take the first
 * or second one. The resulting point is added to the owner of the first object and then styled
 * from the statement's options.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import glue.GlueHost;
import glue.LinesIntersectionGlue;

import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.GlueFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;

public class IntersectImporter implements ObjectImporter {

  public boolean supports(String name) {
    return "intersect".equalsIgnoreCase(name) ||
           "intersect1".equalsIgnoreCase(name) ||
           "intersect2".equalsIgnoreCase(name);
  }

  public ICanvasObject create(SketchImporter importer, Statement statement) {
    ISheet sheet = importer.getSheet();

    // Only the first argument list is read, and its first two entries must be Integers, or the
    // casts below throw ClassCastException.
    List arguments = (List)statement.getArgumentLists().get(0);
    int arg1 = ((Integer)arguments.get(0)).intValue();
    int arg2 = ((Integer)arguments.get(1)).intValue();

    String name = statement.name();
    ICanvasObject object1 = importer.getObject(arg1);
    ICanvasObject object2 = importer.getObject(arg2);
    // This fresh point is kept only for "intersect"; the curve branches replace it with one of the
    // factory-made points.
    GlueHost objectPoint = (GlueHost)ComponentFactory.createPoint(sheet);

    if("intersect".equalsIgnoreCase(name)) {
      ILineObject line1 = (ILineObject)object1;
      ILineObject line2 = (ILineObject)object2;

      objectPoint.setGlue(new LinesIntersectionGlue(line1, line2));
    } else {
      IParametricCurveObject parametricCurve1 = (IParametricCurveObject)object1;
      IParametricCurveObject parametricCurve2 = (IParametricCurveObject)object2;
      // The branches below read indices 0 and 1 of this array.
      IPointObject[] intersectPoints = GlueFactory.createIntersectionPoints(sheet, parametricCurve1, parametricCurve2);

      // curve intersections yield two points; the statement name picks one of them
      if("intersect1".equalsIgnoreCase(name)) {
        objectPoint = (GlueHost)intersectPoints[0];
      } else if("intersect2".equalsIgnoreCase(name)) {
        objectPoint = (GlueHost)intersectPoints[1];
      }
    }

    // The point joins the container that owns the first argument, not necessarily the one that
    // owns the second.
    object1.getOwner().addObject(objectPoint);
    ImportStyler.applyCommonOptions(importer, objectPoint, sheet, statement.getOptions());
    return objectPoint;
  }
}
