/*
 * Keeps one default template object per TemplateKind, plus a color palette and an integer
 * selection spot, and persists them under the construction-defaults node of the settings storage.
 * The constructor first fills the map with built-in templates for all twenty kinds, then replaces
 * each with whatever the storage holds. A lookup therefore returns null only if setTemplate stored
 * null. Typed getters cast the entry for one fixed kind to that kind's class. Commit writes every
 * kind, the palette and the selection spot back, then flushes.
 */
package rus.sketchpad.storage;

import glue.PointTemplate;

import gnu.trove.THashMap;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.label.LabelTemplate;
import app.model.objects.ComponentTemplate;
import options.ComponentOptions;
import frame.FrameTemplate;
import geom.transformation.TransformationTemplate;
import angle.AngleTemplate;
import locus.LocusTemplate;
import sheet.SheetTemplate;
import vector.VectorTemplate;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.ColorPalette;
import rus.sketchpad.model.impl.decorative.components.ParameterComponentTemplate;
import rus.sketchpad.model.impl.decorative.components.ExpressionTemplate;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionTemplate;
import rus.sketchpad.model.impl.decorative.stroke.StrokeTemplate;
import rus.sketchpad.model.impl.decorative.stroke.StrokeVariant;
import rus.sketchpad.model.impl.geom.cag.FilledTemplate;
import rus.sketchpad.model.impl.geom.lines.CurveTemplate;
import rus.sketchpad.view.styles.AreaStyle;
import rus.sketchpad.view.styles.AngleStyle;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.FrameStyle;
import rus.sketchpad.view.styles.LabelStyle;
import rus.sketchpad.view.styles.LineStyle;
import rus.sketchpad.view.styles.PointStyle;
import rus.sketchpad.view.styles.VectorStyle;
import rus.sketchpad.view.styles.StyleFactory;

/**
 * Stores templates for default values of components and their styles.
 */
@BundleKey(key = "/rus/sketchpad/storage/ConstructionDefaults.xml")
public class ConstructionDefaults {
    private static final Log log = LogFactory.getLog(ConstructionDefaults.class);

    /**
     * Starting colors of the palette. The constructor copies them into a new list, so changes made
     * through the palette leave this array untouched.
     */
    private final static Color[] DEFAULT_COLORS = {
            Color.RED,
            Color.BLUE,
            Color.CYAN,
            Color.BLACK,
            Color.YELLOW,
            Color.ORANGE,
            Color.GREEN,
            Color.GRAY,
            Color.MAGENTA,
            Color.PINK,
            Color.WHITE
    };

    private final SettingsStorage storage;
    /**
     * Raw map keyed by TemplateKind with SetupStorable values. The shown code only ever puts
     * entries and never removes them, so each kind keeps the entry it got in the constructor
     * unless it is overwritten later.
     */
    private Map templates = new THashMap();
    private ColorPalette palette;
    /**
     * Stays 0 if loading fails before the stored value is read. Otherwise it holds the result of
     * getInt, which is passed 4 as its fallback.
     */
    private transient int selectionSpot;

    public ConstructionDefaults(SettingsStorage storage) {
        // Built-in defaults go in before anything is read. A kind that is absent, untyped or
        // unreadable in storage therefore still has a usable template afterwards.
        StyleFactory styleFactory = StyleFactory.getInstance();

        templates.put(TemplateKind.POINTS, new PointTemplate(
                (PointStyle) styleFactory.getStyle(PointStyle.class),
                new ComponentOptions(false, true, true, false, false)));
        // LINES, CIRCLES and CURVES all use CurveTemplate and differ only in the two trailing
        // arguments: true and 32 for lines, false and 0 for circles and curves.
        templates.put(TemplateKind.LINES, new CurveTemplate((LineStyle) styleFactory.getStyle(LineStyle.class),
                new ComponentOptions(false, true, true, false, false), true, 32));
        templates.put(TemplateKind.VECTOR, new VectorTemplate(
                (VectorStyle) styleFactory.getStyle(VectorStyle.class),
                new ComponentOptions(false, true, true, false, false)));
        templates.put(TemplateKind.CIRCLES, new CurveTemplate((LineStyle) styleFactory.getStyle(LineStyle.class),
                new ComponentOptions(false, true, true, false, false), false, 0));
        templates.put(TemplateKind.CURVES, new CurveTemplate((LineStyle) styleFactory.getStyle(LineStyle.class),
                new ComponentOptions(false, true, true, false, false), false, 0));
        templates.put(TemplateKind.FILLED_POLYGONS, new FilledTemplate((AreaStyle) styleFactory.getStyle(AreaStyle.class),
                new ComponentOptions(false, true, true, false, false)));
        templates.put(TemplateKind.LABELS, new LabelTemplate((LabelStyle) styleFactory.getStyle(LabelStyle.class),
                new ComponentOptions(false, true, true, false, false), 10, false, false, false, false, false, false));
        templates.put(TemplateKind.TEXT, new ComponentTemplate(
                (ComponentStyle) styleFactory.getStyle(ComponentStyle.class),
                new ComponentOptions(false, true, true, false, false)));
        templates.put(TemplateKind.INPUT_FIELDS, new ComponentTemplate(
                (ComponentStyle) styleFactory.getStyle(ComponentStyle.class),
                new ComponentOptions(false, true, true, false, false)));
        templates.put(TemplateKind.BUTTONS, new ComponentTemplate(
                (ComponentStyle) styleFactory.getStyle(ComponentStyle.class),
                new ComponentOptions(false, true, true, false, false)));
        templates.put(TemplateKind.CHECKBOXES, new ComponentTemplate(
                (ComponentStyle) styleFactory.getStyle(ComponentStyle.class),
                new ComponentOptions(false, true, true, false, false)));
        templates.put(TemplateKind.TRANSFORMATIONS, new TransformationTemplate(
                (ComponentStyle) styleFactory.getStyle(ComponentStyle.class),
                new ComponentOptions(false, true, true, false, false)));
        templates.put(TemplateKind.FUNCTIONS, new FunctionTemplate(
                (ComponentStyle) styleFactory.getStyle(ComponentStyle.class),
                new ComponentOptions(false, true, true, false, false)));
        templates.put(TemplateKind.EXPRESSION, new ExpressionTemplate(
                (ComponentStyle) styleFactory.getStyle(ComponentStyle.class),
                new ComponentOptions(false, true, true, false, false), "##0.0", "", ""));
        templates.put(TemplateKind.PARAMETERS, new ParameterComponentTemplate(
                (ComponentStyle) styleFactory.getStyle(ComponentStyle.class),
                new ComponentOptions(false, true, true, false, false)));
        templates.put(TemplateKind.LOCUS, new LocusTemplate((LineStyle) styleFactory.getStyle(LineStyle.class),
                new ComponentOptions(false, true, true, false, false)));
        templates.put(TemplateKind.ANGLES, new AngleTemplate(
                (AngleStyle) styleFactory.getStyle(AngleStyle.class),
                new ComponentOptions(false, true, true, false, false),
                false/*l*/, true/*p*/, 1/*s*/, 2/*r*/, 1/*f*/, .3/*d*/, 3/*w*/, false/*i*/));
        templates.put(TemplateKind.STROKES, new StrokeTemplate((LineStyle) styleFactory.getStyle(LineStyle.class),
                new ComponentOptions(false, true, true, false, false), 4, 7, StrokeVariant.STRAIGHT));
        templates.put(TemplateKind.FRAMES, new FrameTemplate(1d,
                (FrameStyle) styleFactory.getStyle(FrameStyle.class), new ComponentOptions(false, true, true, false, false)));
        // The sheet's inner frame gets a style obtained separately from the one passed to the
        // FRAMES template. Bounds clipping, bounds drawing and the opaque background are switched
        // off on this style before it is handed over, and its ComponentOptions are all false.
        FrameStyle fs = (FrameStyle) styleFactory.getStyle(FrameStyle.class);
        fs.setClipBounds(false);
        fs.setDrawBounds(false);
        fs.setOpaqueBackground(false);
        templates.put(TemplateKind.SHEETS, new SheetTemplate(new FrameTemplate(30d, fs,
                new ComponentOptions(false, false, false, false, false)), Color.WHITE, Color.MAGENTA, true, 1200, 800, 0));

        // The palette is created before loading, so palette.load below has an object to fill. If
        // reading fails before palette.load is reached, the palette keeps these default colors.
        palette = new ColorPalette(new ArrayList<Color>(Arrays.asList(DEFAULT_COLORS)), new ArrayList<Color>());
        this.storage = storage;

        try {
            // Everything up to palette.load sits in one try. A failure here, such as a missing
            // node, is logged and leaves the built-in templates and default palette in place.
            StorageReader storageReader = storage.getLoadNode().getChild("construction-defaults");

            selectionSpot = storageReader.getChild("selection-spot").getInt(4);

            // Each kind is read inside its own catch. One broken template is logged and skipped
            // while the remaining kinds still load.
            for (TemplateKind kind : TemplateKind.values()) {
                try {
                    StorageReader templateReader = storageReader.getChild(kind.getKey());
                    // A node without a type holds nothing (fresh user preferences): the built-in
                    // default stays.
                    if (templateReader.getAttribute(StorageNode.TYPE_KEY) == null)
                        continue;
                    // A stored object of another class fails this cast with ClassCastException.
                    // The inner catch logs it, and the built-in default for that kind stays.
                    SetupStorable o = (SetupStorable) templateReader.getObject();
                    // A template stored as null keeps the built-in default too.
                    if (o != null)
                        templates.put(kind, o);
                } catch (Exception ex) {
                    log.error("Can't load template: " + kind, ex);
                }
            }
            palette.load(storageReader);
        } catch (Exception e) {
            log.error("Error in loading construction settings", e);
        }
    }


    /**
     * Returns whatever the constructor or setTemplate last stored for the key, uncast.
     */
    public SetupStorable getTemplate(TemplateKind key) {
        return (SetupStorable) templates.get(key);
    }

    /**
     * The template must be of the class the matching typed getter casts to, e.g. a CurveTemplate
     * for LINES; otherwise that getter throws ClassCastException. The change reaches storage only
     * when commit runs.
     */
    public void setTemplate(TemplateKind key, SetupStorable template) {
        templates.put(key, template);
    }

    /**
     * Each typed getter reads one fixed kind. LINES, CIRCLES and CURVES all return CurveTemplate,
     * so it is the method name, not the return type, that picks the kind.
     */
    public PointTemplate getPointTemplate() {
        return (PointTemplate) getTemplate(TemplateKind.POINTS);
    }

    public CurveTemplate getLineTemplate() {
        return (CurveTemplate) getTemplate(TemplateKind.LINES);
    }

    public VectorTemplate getVectorTemplate() {
        return (VectorTemplate) getTemplate(TemplateKind.VECTOR);
    }

    public CurveTemplate getCircleTemplate() {
        return (CurveTemplate) getTemplate(TemplateKind.CIRCLES);
    }

    public LocusTemplate getLocusTemplate() {
        return (LocusTemplate) getTemplate(TemplateKind.LOCUS);
    }

    public CurveTemplate getCurveTemplate() {
        return (CurveTemplate) getTemplate(TemplateKind.CURVES);
    }

    public LabelTemplate getLabelTemplate() {
        return (LabelTemplate) getTemplate(TemplateKind.LABELS);
    }

    public FilledTemplate getFilledTemplate() {
        return (FilledTemplate) getTemplate(TemplateKind.FILLED_POLYGONS);
    }

    public ComponentTemplate getTextTemplate() {
        return (ComponentTemplate) getTemplate(TemplateKind.TEXT);
    }

    public FrameTemplate getFrameTemplate() {
        return (FrameTemplate) getTemplate(TemplateKind.FRAMES);
    }

    public ComponentTemplate getTextInputTemplate() {
        return (ComponentTemplate) getTemplate(TemplateKind.INPUT_FIELDS);
    }

    public StrokeTemplate getStrokeTemplate() {
        return (StrokeTemplate) getTemplate(TemplateKind.STROKES);
    }

    public FunctionTemplate getFunctionTemplate() {
        return (FunctionTemplate) getTemplate(TemplateKind.FUNCTIONS);
    }

    public TransformationTemplate getTransformationTemplate() {
        return (TransformationTemplate) getTemplate(TemplateKind.TRANSFORMATIONS);
    }

    public ExpressionTemplate getExpressionTemplate() {
        return (ExpressionTemplate) getTemplate(TemplateKind.EXPRESSION);
    }

    public ParameterComponentTemplate getParameterTemplate() {
        return (ParameterComponentTemplate) getTemplate(TemplateKind.PARAMETERS);
    }

    public ComponentTemplate getButtonTemplate() {
        return (ComponentTemplate) getTemplate(TemplateKind.BUTTONS);
    }

    public ComponentTemplate getCheckboxTemplate() {
        return (ComponentTemplate) getTemplate(TemplateKind.CHECKBOXES);
    }

    public AngleTemplate getAngleTemplate() {
        return (AngleTemplate) getTemplate(TemplateKind.ANGLES);
    }

    public SheetTemplate getSheetTemplate() {
        return (SheetTemplate) getTemplate(TemplateKind.SHEETS);
    }

    public ColorPalette getPalette() {
        return palette;
    }

    /**
     * Changes only the in-memory value; commit stores it under selection-spot.
     */
    public void setSelectionSpot(int selectionSpot) {
        this.selectionSpot = selectionSpot;
    }

    public int getSelectionSpot() {
        return selectionSpot;
    }

    /**
     * Writes one child per kind, then the palette, then the selection spot, and flushes last. If
     * any write throws, the remaining steps, including the flush, do not run.
     */
    public void commit() throws StorageException {
        StorageWriter storageWriter = storage.getStoreNode().createChild("construction-defaults");
        for (TemplateKind kinds : TemplateKind.values()) {
            // Child names come from getKey, the same names the constructor reads. Changing a key
            // would leave previously saved data under a name that is no longer read.
            storageWriter.createChild(kinds.getKey()).put(templates.get(kinds));
        }
        palette.save(storageWriter);
        storageWriter.createChild("selection-spot").putInt(selectionSpot);
        storage.flush();
    }

    /**
     * The text form is the localized dialog title, so the object shows as that title wherever it
     * is turned into text.
     */
    public String toString() {
        return ResourceManager.getString("construction-defaults.dialog.title");
    }

    /**
     * Enumerates all possible templates, stored in construction setup.
     *
     */
    public enum TemplateKind {
        /**
         * Each key is the storage node name for its kind. Both the constructor and commit loop
         * over all constants, so a new constant also needs a built-in template in the constructor.
         * Without one, its getter returns null unless storage supplies a template, and commit
         * writes null for it.
         */
        POINTS("points"),
        LINES("lines"),
        VECTOR("vectors"),
        CIRCLES("circles"),
        LOCUS("locus"),
        CURVES("curves"),
        FILLED_POLYGONS("filled"),
        LABELS("labels"),
        ANGLES("angles"),
        STROKES("strokes"),
        TEXT("text"),
        PARAMETERS("parameters"),
        TRANSFORMATIONS("transformations"),
        INPUT_FIELDS("input-fields"),
        EXPRESSION("expressions"),
        FUNCTIONS("functions"),
        BUTTONS("buttons"),
        CHECKBOXES("checkboxes"),
        FRAMES("frames"),
        SHEETS("sheet");

        private final String key;

        TemplateKind(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
