/*
 * Builds the midpoint of an existing segment named by the statement's first argument. The
 * segment's two defining points are taken from its glue. A new point is then glued to their
 * equally weighted centre of inertia, added to the owner of the first endpoint, and styled from
 * the statement's options.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import glue.CenterOfInertiaGlue;
import glue.GlueHost;

import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;

public class MidpointImporter implements ObjectImporter {

  public boolean supports(String name) {
    return "midpoint".equalsIgnoreCase(name);
  }

  public ICanvasObject create(SketchImporter importer, Statement statement) {
    ISheet sheet = importer.getSheet();

    List arguments = (List)statement.getArgumentLists().get(0);

    int arg1 = ((Integer)arguments.get(0)).intValue();

    ILineObject line = (ILineObject)importer.getObject(arg1);

    // Rays and full lines are rejected here, before the glue cast below.
    if(line.getLineVariant() != LineVariant.SEGMENT) {
      throw new IllegalArgumentException(line + " is not a segment");
    }

    // The cast requires a segment defined by two points; parents 0 and 1 are read as its two ends.
    TwoPointsLineSegmentGlue segment = (TwoPointsLineSegmentGlue)line.getGlue();

    GlueHost midPoint = (GlueHost)ComponentFactory.createPoint(sheet);
    IPointObject pointObject1 = (IPointObject)segment.getParents().get(0);
    IPointObject pointObject2 = (IPointObject)segment.getParents().get(1);

    // equal weights on both ends give the midpoint
    midPoint.setGlue(new CenterOfInertiaGlue(new IPointObject[] {pointObject1, pointObject2}, new double[] {1d, 1d}));

    // The first endpoint's owner decides where the midpoint lives.
    pointObject1.getOwner().addObject(midPoint);
    ImportStyler.applyCommonOptions(importer, midPoint, sheet, statement.getOptions());
    return midPoint;
  }
}
