/*
 * Creates a text object from a fixedtext statement whose first argument list holds x, y and the
 * text, and adds it to the root frame. Styling follows in order: common options, then a font built
 * from the options over the labels' font, and a color only when the options give one.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import java.awt.Color;
import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * Handles {@code fixedtext}: a text at the given screen position (in pixels), in the labels' font.
 */
public class FixedTextImporter implements ObjectImporter {

    public boolean supports(String operationName) {
        return "fixedtext".equalsIgnoreCase(operationName);
    }

    public ICanvasObject create(SketchImporter ctx, Statement s) {
        ISheet sheet = ctx.getSheet();
        List args = (List) s.getArgumentLists().get(0);
        double x = ((Number) args.get(0)).doubleValue();
        double y = ((Number) args.get(1)).doubleValue();
        String text = (String) args.get(2);

        // Each "<" is stored as the entity &lt;, so the text a<b becomes a&lt;b.
        TextObject textObject = ComponentFactory.createTextWithContent(sheet, text.replaceAll("<", "&lt;"));
        // toLogical turns the pixel position into the root frame's logical coordinates.
        textObject.setOrigin(sheet.getRootFrame().getSpace().toLogical(x, y));
        sheet.getRootFrame().addObject(textObject);

        ImportStyler.applyCommonOptions(ctx, textObject, sheet, s.getOptions());
        ComponentStyle style = (ComponentStyle) textObject.getStyle();
        style.setFont(ImportStyler.applyFontOptions(s.getOptions(), ctx.getLabelsFont()));
        Color color = ImportStyler.parseColor(s.getOptions());
        // Without a color option the style keeps the color it already has.
        if (color != null) {
            style.setColor(color);
        }
        return textObject;
    }
}
