/*
 * Turns statement options into visibility, layer offset, label, tracing and style settings on
 * imported objects. applyCommonOptions handles the options shared by all kinds, and each
 * kind-specific method (points, curves, frames) calls it first, then adds a colour, a line type or
 * frame presets. parseColor and parseLineType map option names to values and return null when none
 * is present, so callers keep the existing style. resolveObjects and applyFontOptions are separate
 * helpers that turn id lists into objects and derive fonts from options.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.gsp.jsp.ast.Option;
import rus.sketchpad.helpers.gsp.jsp.ast.Options;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.styles.FrameStyle;
import rus.sketchpad.view.styles.LabelStyle;
import rus.sketchpad.view.styles.LineStyle;
import rus.sketchpad.view.styles.PointStyle;

/**
 * Static utilities for applying JSP options and styles to imported Sketchpad
 * objects.
 */
public final class ImportStyler {

    /**
     * Not instantiable; every member is static.
     */
    private ImportStyler() {
    }

    public static void applyPointOptions(SketchImporter ctx, IPointObject point, ISheet sheet, Options options) {
        applyCommonOptions(ctx, point, sheet, options);

        // For points the colour becomes the fill colour, and the cast assumes a point's style is a
        // PointStyle.
        Color pointColor = parseColor(options);
        if (pointColor != null) {
            ((PointStyle) point.getStyle()).setFillingColor(pointColor);
        }
    }

    public static void applyCurveOptions(SketchImporter ctx, IParametricCurveObject curve, ISheet sheet, Options options) {
        applyCommonOptions(ctx, curve, sheet, options);

        Color color = parseColor(options);
        if (color != null)
            curve.getStyle().setColor(color);

        LineType lineType = parseLineType(options);
        // The cast assumes a curve's style is a LineStyle.
        if (lineType != null)
            ((LineStyle) curve.getStyle()).setLineType(lineType);
    }

    public static void applyCommonOptions(SketchImporter ctx, ICanvasObject object, ISheet sheet, Options options) {
        if (options.exists("hidden"))
            object.setVisibility(Visibility.HIDDEN);

        if (options.exists("layer")) {
            // The layer is an offset added to the current z-order rather than an absolute value;
            // for example, z-order 3 with layer 2 becomes 5, and a negative layer lowers it.
            int layerId = ((Integer) options.getOption("layer").getArgument(0));
            object.setZOrder(object.getZOrder() + layerId);
        }

        if (options.exists("label")) {
            String label = (String) options.getOption("label").getArgument(0);

            // A label option on an object that is not ILabelable is ignored without error.
            if (object instanceof ILabelable)
                attachLabel(ctx, sheet, label, (ILabelable) object);
        }

        if (options.exists("traced"))
            sheet.getTracer().add(object);
    }

    public static void applyFrameOptions(SketchImporter ctx, IFrameObject frame, ISheet sheet, Options options) {
        applyCommonOptions(ctx, frame, sheet, options);

        // presets
        FrameStyle style = (FrameStyle) frame.getStyle();
        // The presets are set before the options so that the colour and grid style below can
        // override them.
        style.setClipBounds(true);
        style.setDrawBounds(false);
        style.setBoundsType(LineType.THICK);
        style.setOpaqueBackground(false);
        style.setDrawAxis(true);
        style.setAxisStyle(LineType.THICK);
        style.setDrawMainGrid(true);
        style.setMainGridStyle(LineType.DOTTED);
        style.setDrawSecondaryGrid(false);
        style.setDrawAxisTicks(true);
        style.setDrawBorderTicks(false);
        style.setDrawSecondaryBorderTicks(false);
        style.setDrawSecondaryAxisTicks(false);

        // options
        Color color = parseColor(options);
        if (color != null) {
            style.setAxisColor(color);
            style.setMainGridColor(color);
        }

        // "thin" gives a dotted main grid and anything else a normal one, so this choice always
        // replaces the dotted preset above.
        if (options.exists("thin"))
            style.setMainGridStyle(LineType.DOTTED);
        else
            style.setMainGridStyle(LineType.NORMAL);

        style.setMainGridStep(1);
    }

    public static Color parseColor(Options options) {
        // The named colours are checked in a fixed order and the first match wins, so "red" and
        // "blue" together give red; any named colour also takes precedence over a "color" option.
        if (options.exists("red"))
            return new Color(255, 0, 0);
        if (options.exists("blue"))
            return new Color(0, 0, 255);
        if (options.exists("magenta"))
            return new Color(255, 0, 255);
        if (options.exists("cyan"))
            return new Color(0, 255, 255);
        if (options.exists("green"))
            return new Color(0, 255, 0);
        if (options.exists("black"))
            return new Color(0, 0, 0);
        if (options.exists("white"))
            return new Color(255, 255, 255);
        if (options.exists("yellow"))
            return new Color(255, 255, 0);

        if (options.exists("color")) {
            Option colorOption = options.getOption("color");
            // "color" needs three numeric arguments, truncated by intValue; java.awt.Color throws
            // IllegalArgumentException when any component falls outside 0 to 255.
            int red = ((Number) colorOption.getArgument(0)).intValue();
            int green = ((Number) colorOption.getArgument(1)).intValue();
            int blue = ((Number) colorOption.getArgument(2)).intValue();
            return new Color(red, green, blue);
        }

        return null;
    }

    public static LineType parseLineType(Options options) {
        // The first match wins, so "thick" together with "dashed" gives THICK; "thin" maps to the
        // normal line type.
        if (options.exists("thick"))
            return LineType.THICK;
        if (options.exists("thin"))
            return LineType.NORMAL;
        if (options.exists("dashed"))
            return LineType.DASHED;
        if (options.exists("dotted"))
            return LineType.DOTTED;
        if (options.exists("dashdotted"))
            return LineType.DASHDOTTED;

        return null;
    }

    private static void attachLabel(SketchImporter ctx, ISheet sheet, String label, ILabelable object) {
        // The text is set on the object, then a separate label object is created with the
        // importer's labels font and the template's distance, stuck to the object and added to the
        // object's owner.
        object.setLabel(label);
        ConstructionDefaults defaults = sheet.getWorkbook().getConstructionDefaults();
        ILabelObject labelObject = ComponentFactory.createLabel(sheet);
        double labelDistance = defaults.getLabelTemplate().getDistance();
        ((LabelStyle) labelObject.getStyle()).setFont(ctx.getLabelsFont());
        object.stickLabel(labelObject, null, labelDistance);
        object.getOwner().addObject(labelObject);
    }

    public static List resolveObjects(SketchImporter ctx, List objectIds) {
        List result = new ArrayList();
        Iterator i = objectIds.iterator();

        while (i.hasNext()) {
            // Each id must be an Integer; the result keeps the input order and any duplicates.
            int objectId = ((Integer) i.next()).intValue();
            result.add(ctx.getObject(objectId));
        }

        return result;
    }

    public static Font applyFontOptions(Options options, Font baseFont) {
        String family = baseFont.getFamily();
        int style = baseFont.getStyle();
        int size = baseFont.getSize();

        // The flags are OR-ed onto the base style, so a bold base font stays bold. "size" and
        // "font" replace the base size and family, and a new Font is returned while the base font
        // is left as it was.
        if (options.exists("bold"))
            style |= Font.BOLD;
        if (options.exists("italic"))
            style |= Font.ITALIC;
        if (options.exists("size"))
            size = (Integer) options.getOption("size").getArgument(0);

        if (options.exists("font"))
            family = (String) options.getOption("font").getArgument(0);

        return new Font(family, style, size);
    }
}
