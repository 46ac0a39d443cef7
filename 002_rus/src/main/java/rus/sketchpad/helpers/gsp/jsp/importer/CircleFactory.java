/*
 * Builds a circle from a circle or circle by radius statement. Argument group 0 gives two object
 * indices: the center and a second object. For circle, the second object is a point the circle
 * passes through. For circle by radius, it is a line object that supplies the radius. The circle
 * is added to the same owner as the center object.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import java.util.List;

import circle.CircleObject;
import circle.PointRadiusGlue;
import circle.TwoPointCircleGlue;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;

public class CircleFactory implements ObjectImporter {

    public boolean supports(String cmdName) {

        return "circle".equalsIgnoreCase(cmdName) ||
                "circle by radius".equalsIgnoreCase(cmdName);
    }

    public ICanvasObject create(SketchImporter context, Statement statement) {

        ISheet sheet = context.getSheet();
        List list = (List) statement.getArgumentLists().get(0);
        int centerIndex = (Integer) list.get(0);
        int radiusIndex = (Integer) list.get(1);
        ICanvasObject pivotA = context.getObject(centerIndex);
        ICanvasObject pivotB = context.getObject(radiusIndex);

        CircleObject circle = (CircleObject) ComponentFactory.createCircle(sheet);

        String cmdName = statement.name();
        if ("circle".equalsIgnoreCase(cmdName)) {

            // The two indexed objects must be points here, or the cast throws ClassCastException.
            circle.setGlue(new TwoPointCircleGlue((IPointObject) pivotA, (IPointObject) pivotB));
        } else if ("circle by radius".equalsIgnoreCase(cmdName)) {

            circle.setGlue(new PointRadiusGlue((IPointObject) pivotA, (ILineObject) pivotB));
        }

        // The circle goes into the center object's owner, not necessarily the root frame.
        pivotA.getOwner().addObject(circle);
        ImportStyler.applyCommonOptions(context, circle, sheet, statement.getOptions());

        return circle;
    }
}
