package rus.sketchpad.helpers.gsp.jsp.importer;

import java.util.List;

import frame.FrameEmptyGlue;
import frame.FrameFactory;
import frame.FrameObjectImpl;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.NestedSpace;

/**
 * Handles {@code origin&unit}: a coordinate system over the whole sheet, as a frame whose origin
 * lies on the origin point and whose unit is the distance from the origin to the unit point.
 */
public class CoordSysImporter implements ObjectImporter {

    public boolean supports(String operationName) {
        return "origin&unit".equalsIgnoreCase(operationName);
    }

    public ICanvasObject create(SketchImporter ctx, Statement s) {
        ISheet sheet = ctx.getSheet();
        List args = (List) s.getArgumentLists().get(0);
        IPointObject origin = (IPointObject) ctx.getObject((Integer) args.get(0));
        IPointObject unit = (IPointObject) ctx.getObject((Integer) args.get(1));

        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        FrameFactory factory = (FrameFactory) application.getGlobalFactory().getFactory("component-frame");
        IFrameObject rootFrame = sheet.getRootFrame();
        ISpace space = rootFrame.getSpace();

        FrameObjectImpl frame = new FrameObjectImpl(factory, factory.createNextObjectUid(sheet), "",
                space.getFrame(), space, sheet.getScriptingContext(), null, null);
        frame.setGlue(new FrameEmptyGlue());
        rootFrame.addObject(frame);
        application.getConstructionDefaults().getFrameTemplate().setup(frame);

        // A point p of the frame lies at p / scale + origin in the sheet, so the unit point's
        // distance d gives the scale 1 / d.
        NestedSpace frameSpace = (NestedSpace) frame.getSpace();
        frameSpace.setParentOrigin(origin.getVector());
        frameSpace.setScale(1.0 / unit.getVector().distance(origin.getVector()));

        ImportStyler.applyFrameOptions(ctx, frame, sheet, s.getOptions());
        return frame;
    }
}
