/*
 * Builds a filled area bounded by an already imported circle when a statement names "circle
 * interior". The circle is looked up by the first id of the first argument list. The new area
 * takes the filled template from the application's construction defaults, is glued to that circle
 * and is added to the circle's owner. The common options and any colour option are applied last.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import java.awt.Color;
import java.util.List;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.impl.geom.cag.AreaComponent;
import rus.sketchpad.model.impl.geom.cag.AreaObject;
import rus.sketchpad.model.impl.geom.cag.CircleGlue;
import rus.sketchpad.storage.ConstructionDefaults;

/**
 * Handles {@code circle interior}: fills a circle with a solid area.
 */
public class CircleInteriorImporter implements ObjectImporter {

    @Override
    public boolean supports(String operationName) {
        return "circle interior".equalsIgnoreCase(operationName);
    }

    @Override
    public ICanvasObject create(SketchImporter ctx, Statement s) {
        ISheet sheet = ctx.getSheet();
        // Only the first argument list is read, and its first element must be the Integer id of an
        // object that was already imported and is a circle, or a cast fails.
        List args = (List) s.getArgumentLists().get(0);

        ICircleObject circle = (ICircleObject) ctx.getObject((Integer) args.get(0));
        IApplicationGlobal global = sheet.getWorkbook().getApplication();
        AreaComponent areaComponent = (AreaComponent) global.getGlobalFactory()
                .getFactory("component-area");
        ConstructionDefaults preferences = global.getConstructionDefaults();

        AreaObject ao = new AreaObject(areaComponent, areaComponent.createNextObjectUid(sheet), "", null, null); // $NON-NLS-1$
        // The template is applied before the glue and the options, so explicit options below
        // override its defaults.
        preferences.getFilledTemplate().setup(ao);
        ao.setGlue(new CircleGlue(circle));
        circle.getOwner().addObject(ao);

        ImportStyler.applyCommonOptions(ctx, ao, sheet, s.getOptions());
        // parseColor returns null when no colour option is present, and in that case the
        // template's colour stays.
        Color color = ImportStyler.parseColor(s.getOptions());
        if (color != null) {
            ao.getStyle().setPaletteColor(color);
        }

        return ao;
    }

}
