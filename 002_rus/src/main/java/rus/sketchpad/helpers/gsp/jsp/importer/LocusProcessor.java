/*
 * Builds a locus from a locus statement, tied to a pen point and a driving point. create resolves
 * both points by statement index through the importer, which imports them on demand if they are
 * not built yet. A pen that is not a point throws ObjectNotImportedException. createLocusObject
 * gets the factory registered as component-locus, gives the locus a fresh uid and a LocusGlue, and
 * applies the template chosen from the construction defaults.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import java.util.List;

import locus.LocusFactory;
import locus.LocusGlue;
import locus.LocusObject;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.storage.ConstructionDefaults;

public class LocusProcessor implements ObjectImporter {
    public boolean supports(String name) {
        return "locus".equalsIgnoreCase(name);
    }

    public ICanvasObject create(SketchImporter importer, rus.sketchpad.helpers.gsp.jsp.ast.Statement statement) {
        ISheet sheet = importer.getSheet();

        // The first argument list holds the pen point's statement index, the driving point's index
        // and an integer flag.
        List args = (List) statement.getArgumentLists().get(0);

        final int penPointRef = (Integer) args.get(0);
        final int drivingPointRef = (Integer) args.get(1);
        final int adaptive = (Integer) args.get(2);

        final ICanvasObject penPointObject = importer.getObject(penPointRef);
        if (!(penPointObject instanceof IPointObject)) {
            throw new JSPImporter.ObjectNotImportedException(SketchImporter.localize("locus-pen-type-unsupported"), statement);
        }
        IPointObject penPoint = (IPointObject) penPointObject;

        IPointObject drivingPoint=(IPointObject)importer.getObject(drivingPointRef);;


        LocusObject locus = createLocusObject(sheet, drivingPoint, penPoint);
        // The locus joins the frame that owns the driving point, not the sheet's root frame.
        drivingPoint.getOwner().addObject(locus);

        ImportStyler.applyCommonOptions(importer, locus, sheet, statement.getOptions());

        return locus;
    }

    private static LocusObject createLocusObject( ISheet sheet, IPointObject drivingPoint, IPointObject penPoint ) {
        IApplicationGlobal appGlobal = sheet.getWorkbook().getApplication();

        LocusFactory factory = (LocusFactory)appGlobal.getGlobalFactory().getFactory("component-locus");

        String uid = factory.createNextObjectUid( sheet );
        ConstructionDefaults defaults = appGlobal.getConstructionDefaults();

        LocusObject locusObject = new LocusObject( factory, uid, null, null );
        locusObject.setGlue( new LocusGlue(drivingPoint,penPoint) );

        // The template is looked up after the glue is set, with the glued object passed to
        // findTemplate.
        factory.findTemplate(defaults, locusObject).setup( locusObject);

        return locusObject;
    }
}
