/*
 * Builds a test sheet from the program's geometry factories, settings read from a class path XML
 * resource and a Rhino scripting context. The application and workbook are dynamic proxies that
 * answer from maps. Both proxies look their answers up on each call, so entries put in after a
 * proxy is made, such as the workbook and the active sheet, still reach it. The point and line
 * helpers make objects through ComponentFactory, give them a location or glue, and add them to the
 * sheet's root frame.
 */
package sheet;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import angle.AngleFactory;
import app.filefilter.ClassPathResource2;
import app.label.LabelFactory;
import app.model.objects.ModelLoader;
import app.polygon.PolygonType;
import circle.CircleComponent;
import frame.FrameFactory;
import geom.transformation.TransformationFactory;
import glue.PointFactory;
import locus.LocusFactory;
import rus.sketchpad.global.CanvasObjectFactoryRegistry;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.macro.MacroFactory;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.rhino.EmptyNameContext;
import rus.sketchpad.helpers.scripting.rhino.RhinoScript;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ButtonFactory;
import rus.sketchpad.model.impl.decorative.components.TextComponentType;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunctionType;
import rus.sketchpad.model.impl.geom.cag.AreaComponent;
import rus.sketchpad.model.impl.geom.lines.LineType2;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineGlue;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SettingsStorage;
import rus.sketchpad.storage.impl.StreamXmlStorage;
import rus.sketchpad.view.ScaleSpaceTransformer;

/**
 * A real SheetImpl built with the program's geometry factories and the shipped construction
 * defaults, with helpers that add objects as the tools do. Shared by the tests that need a sheet.
 */
public final class SheetFixture {
    /**
     * One registry serves two uses: settings storage reads through it, and the application proxy
     * answers getGlobalFactory with it.
     */
    public final CanvasObjectFactoryRegistry registry;
    public final SettingsStorage settings;
    public final ConstructionDefaults defaults;
    /** What the stubbed application answers, by method name; a test may add answers. */
    public final Map<String, Object> application = new HashMap<String, Object>();
    public final IWorkbook workbook;
    public final ISheet sheet;

    /** rootRect is the logical rectangle of the sheet's root space (scale 1). */
    public SheetFixture(Rectangle2D rootRect) throws Exception {
        ResourceManager.init("resources/message_resources", "resources/icon_resources");
        registry = new CanvasObjectFactoryRegistry(Arrays.asList(new SheetStorageFactory(), new ModelLoader(), new MacroFactory()),
                Arrays.asList(new PointFactory(), new LineType2(), new CircleComponent(), new PolygonType(),
                        new AreaComponent(), new LabelFactory(), new TransformationFactory(), new TextComponentType(),
                        new FrameFactory(), new AngleFactory(), new ButtonFactory(), new LocusFactory(),
                        new ScalarFunctionType()));
        settings = new SettingsStorage(new StreamXmlStorage(new ClassPathResource2("/resources/applet-settings.xml")),
                registry);
        defaults = new ConstructionDefaults(settings);
        RhinoScript scripting = new RhinoScript("global", -1, false, null, new EmptyNameContext());
        scripting.setScriptSourceResource(new ClassPathResource2("/resources/global.js"));
        application.put("getGlobalFactory", registry);
        application.put("getConstructionDefaults", defaults);
        // The proxy keeps the map itself, not a copy, so entries a test puts into application
        // later are answered too.
        IApplicationGlobal app = stub(IApplicationGlobal.class, application);
        scripting.setScopeObject(app);
        Map<String, Object> book = new HashMap<String, Object>();
        book.put("getApplication", app);
        book.put("getConstructionDefaults", defaults);
        book.put("getScriptingContext", scripting);
        workbook = stub(IWorkbook.class, book);
        // rootRect is handed to the transformer with the scale fixed at 1.0.
        sheet = new SheetImpl(workbook, new ScaleSpaceTransformer(rootRect, 1.0), Color.WHITE, false, false,
                scripting, ScriptSource.DEFAULT_JAVASCRIPT);
        // These entries can only go in once the workbook and the sheet exist. Any getWorkbook or
        // getActiveSheet call made while SheetImpl is being constructed returns null.
        application.put("getWorkbook", workbook);
        book.put("getActiveSheet", sheet);
    }

    /** Answers the named methods from the map; everything else gives null, false or 0. */
    public static <T> T stub(Class<T> type, Map<String, Object> answers) {
        // Answers are matched by method name alone, so all overloads of a name share one answer.
        // Object methods pass through the same handler: equals gives false, hashCode gives 0 and
        // toString gives null unless the map answers them.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
            Object answer = answers.get(method.getName());
            // Only boolean and int returns get a default when no answer is found. For example, an
            // unanswered isX() gives false and an unanswered count gives 0, while any other method
            // gives null.
            if (answer == null && method.getReturnType() == boolean.class) return false;
            if (answer == null && method.getReturnType() == int.class) return 0;
            return answer;
        }));
    }

    /**
     * The object goes into the root frame, and the same instance is returned so a caller can keep
     * using it, as point and line do.
     */
    public <T extends ICanvasObject> T add(T object) {
        sheet.getRootFrame().addObject(object);
        return object;
    }

    public IPointObject point(double x, double y) {
        IPointObject point = ComponentFactory.createPoint(sheet);
        ComponentFactory.setFreeLocation(point, new Vector2D(x, y));
        return add(point);
    }

    public ILineObject line(LineVariant variant, IPointObject a, IPointObject b) {
        ILineObject line = ComponentFactory.createLine(sheet, variant);
        // The variant picks both the kind of line created and its glue. SEGMENT gets
        // TwoPointsLineSegmentGlue, and every other variant gets TwoPointsLineGlue on the same two
        // points.
        line.setGlue(variant == LineVariant.SEGMENT ? new TwoPointsLineSegmentGlue(a, b) : new TwoPointsLineGlue(a, b));
        return add(line);
    }
}
