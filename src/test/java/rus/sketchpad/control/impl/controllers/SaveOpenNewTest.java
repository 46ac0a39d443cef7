/*
 * Builds a Workbook by hand from real factories, construction defaults, a macro library and Rhino
 * scripting, and stands in for the application, view manager and dispatcher with stubs from
 * SheetFixture that are given maps keyed by method name. The dispatcher handed to controllers is a
 * dynamic proxy that records every invokeActionController event before forwarding the call, so a
 * test can see which controllers Save, New and Open trigger in turn. Each test must call
 * startProgram first, then builds objects on the active sheet, saves them to a package in a
 * temporary folder, and runs controllers on the event thread through run. Reopened objects are
 * matched to the originals by uid. An AWT listener disposes of and records any window that opens,
 * and each test asserts that none did.
 */
package rus.sketchpad.control.impl.controllers;

import static sheet.SheetFixture.stub;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pietschy.command.CommandManager;

import app.filefilter.ClassPathResource2;
import app.filefilter.ResourceFactory;
import app.label.LabelFactory;
import app.model.objects.ModelLoader;
import app.polygon.PolygonGlue;
import app.polygon.PolygonType;
import circle.CircleComponent;
import circle.TwoPointCircleGlue;
import frame.FrameFactory;
import glue.PointFactory;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.CanvasObjectFactoryRegistry;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IViewManager;
import rus.sketchpad.global.ModeSettings;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.global.Workbook;
import rus.sketchpad.helpers.animation.TaskScheduler;
import rus.sketchpad.helpers.macro.MacroFactory;
import rus.sketchpad.helpers.macro.MacroLibrary;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.rhino.EmptyNameContext;
import rus.sketchpad.helpers.scripting.rhino.RhinoScript;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ExpressionDelegateGlue;
import rus.sketchpad.model.impl.decorative.components.TextComponentType;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.geom.cag.AreaComponent;
import rus.sketchpad.model.impl.geom.cag.AreaObject;
import rus.sketchpad.model.impl.geom.cag.CircleGlue;
import rus.sketchpad.model.impl.geom.lines.LineType2;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SettingsStorage;
import rus.sketchpad.storage.impl.StreamXmlStorage;
import rus.sketchpad.view.InteractiveCanvasView;

/**
 * Save, New and Open of the desktop program, through its controllers and Workbook, on a workbook
 * holding objects of several types.
 */
class SaveOpenNewTest {

    /**
     * A new temporary directory for each test, which holds the saved package.
     */
    @TempDir
    File folder;

    /**
     * Null until startProgram runs; every helper reads the active sheet from it.
     */
    private Workbook workbook;
    private IActionDispatcher dispatcher;
    /**
     * Filled by the AWT listener with a description of each window that opened; an empty list
     * means no dialog appeared.
     */
    private final List<String> dialogs = new ArrayList<String>();
    /**
     * The string form of each event passed to invokeActionController, in call order; the tests
     * compare it with lists of controller type ids.
     */
    private final List<String> invoked = new ArrayList<String>();

    private void startProgram() throws Exception {
        ResourceManager.init("resources/message_resources", "resources/icon_resources");
        // Storage factories go in the first list and object types in the second; the same registry
        // backs the macros, the settings and the application's getGlobalFactory.
        CanvasObjectFactoryRegistry registry = new CanvasObjectFactoryRegistry(
                Arrays.asList(new sheet.SheetStorageFactory(), new ModelLoader(), new MacroFactory()),
                Arrays.asList(new PointFactory(), new LineType2(), new CircleComponent(), new PolygonType(),
                        new AreaComponent(), new LabelFactory(), new TextComponentType(), new FrameFactory()));
        // Construction defaults are read from a settings XML on the classpath and resolved through
        // the registry.
        ConstructionDefaults defaults = new ConstructionDefaults(new SettingsStorage(
                new StreamXmlStorage(new ClassPathResource2("/resources/applet-settings.xml")), registry));
        RhinoScript scripting = new RhinoScript("global", -1, false, null, new EmptyNameContext());
        scripting.setScriptSourceResource(new ClassPathResource2("/resources/global.js"));
        workbook = new Workbook(new MacroLibrary(registry, new ClassPathResource2("/resources/macro.mcr")),
                new ModeSettings(true), defaults, scripting);

        Map<String, Object> view = new HashMap<String, Object>();
        view.put("getCommandManager", new CommandManager());
        // The canvas stub is given an empty map.
        view.put("getViewCanvas", stub(InteractiveCanvasView.class, new HashMap<String, Object>()));
        Map<String, Object> application = new HashMap<String, Object>();
        application.put("getGlobalFactory", registry);
        application.put("getConstructionDefaults", defaults);
        application.put("getWorkbook", workbook);
        application.put("getViewManager", stub(IViewManager.class, view));
        // The application stub returns the real registry, defaults and workbook, so controllers
        // act on the objects built here.
        IApplicationGlobal app = stub(IApplicationGlobal.class, application);
        // The scripting scope is set only now, because it needs the application stub, which in
        // turn needs the workbook that holds the scripting.
        scripting.setScopeObject(app);
        Map<String, Object> actions = new HashMap<String, Object>();
        actions.put("getApplication", app);
        actions.put("getTimer", new TaskScheduler(app));
        IActionDispatcher answers = stub(IActionDispatcher.class, actions);
        // Every call is forwarded unchanged to the answers stub after any recording, so recording
        // never alters what a controller gets back.
        dispatcher = (IActionDispatcher) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {IActionDispatcher.class}, (proxy, method, args) -> {
                    if (method.getName().equals("invokeActionController")) invoked.add(String.valueOf(args[0]));
                    return method.invoke(answers, args);
                });
        // The workbook and the application stub refer to each other, so the link is closed only
        // after both exist.
        workbook.setApplication(app);

        // a dialog would wait for a user: it is closed and the test fails
        Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
            if (event.getID() == WindowEvent.WINDOW_OPENED) {
                dialogs.add(String.valueOf(event.getSource()));
                ((Window) event.getSource()).dispose();
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
    }

    /**
     * Returns its argument with its own type, so callers can create, add and keep an object in one
     * expression.
     */
    private <T extends ICanvasObject> T add(T object) {
        workbook.getActiveSheet().getRootFrame().addObject(object);
        return object;
    }

    private IPointObject point(String label, double x, double y) {
        // The point is created for the active sheet and then pinned at a free location before it
        // is labelled and added.
        IPointObject point = ComponentFactory.createPoint(workbook.getActiveSheet());
        ComponentFactory.setFreeLocation(point, new Vector2D(x, y));
        point.setLabel(label);
        return add(point);
    }

    private void run(controller.AbstractActionController controller, String typeId, Object hint) throws Exception {
        // Attaching hands the controller the application and the recording proxy, so whatever the
        // controller invokes is recorded in invoked.
        controller.attach(dispatcher.getApplication(), dispatcher);
        SwingUtilities.invokeAndWait(() -> controller.performAction(new ActionControllerEvent(null, typeId, hint)));
        // Open loads on the event thread after it returns
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void constructionSavedAndOpenedAgainKeepsItsObjectsStylesAndDependencies() throws Exception {
        startProgram();
        ISheet sheet = workbook.getActiveSheet();
        // A at (0, 0), B at (3, 0) and C at (0, 4) give a right triangle, and AB has length 3.
        IPointObject a = point("A", 0, 0), b = point("B", 3, 0), c = point("C", 0, 4);
        ILineObject ab = ComponentFactory.createLine(sheet, LineVariant.SEGMENT);
        ab.setGlue(new TwoPointsLineSegmentGlue(a, b));
        ab.getStyle().setColor(Color.GREEN);
        add(ab);
        ICircleObject circle = ComponentFactory.createCircle(sheet);
        circle.setGlue(new TwoPointCircleGlue(a, b));
        add(circle);
        AreaObject disc = ComponentFactory.createArea(sheet);
        disc.setGlue(new CircleGlue(circle));
        add(disc);
        IFilledPolygonObject triangle = ComponentFactory.createFilledPolygon(sheet);
        triangle.setGlue(new PolygonGlue(Arrays.asList(a, b, c)));
        add(triangle);
        TextObject text = add(ComponentFactory.createTextWithContent(sheet, "Hello"));

        // Save as (the chooser's part done here), then Save into the same package
        File file = new File(folder, "construction.skwz");
        // This first save gives the workbook its source, which lets SaveController with SAVE_ID
        // write to the same file without a chooser; moving C afterwards makes that second save
        // observable.
        workbook.save(ResourceFactory.filePackage(file), dispatcher.getApplication().getGlobalFactory());
        ComponentFactory.setFreeLocation(c, new Vector2D(0, 5));
        run(new SaveController(), SaveController.TYPE_ID, SaveController.SAVE_ID);
        assertTrue(!workbook.isModified());

        // Copied because New replaces the active sheet, and the originals are needed for
        // comparison after Open.
        List<ICanvasObject> saved = new ArrayList<ICanvasObject>(sheet.getRootFrame().getObjects());
        run(new NewWorkbookController(), NewWorkbookController.TYPE_ID, null);
        assertEquals(0, workbook.getActiveSheet().getRootFrame().getObjects().size());
        assertEquals(null, workbook.getSource());
        // the selection tool starts again on the new sheet, and again on the opened one
        assertEquals(Arrays.asList(DefaultController.TYPE_ID), invoked);

        // The hint is the package file written above.
        run(new OpenController(), OpenController.TYPE_ID, file);
        ISheet reopened = workbook.getActiveSheet();
        assertEquals(saved.size(), reopened.getRootFrame().getObjects().size());
        assertEquals(Arrays.asList(DefaultController.TYPE_ID, DefaultController.TYPE_ID), invoked);
        for (ICanvasObject original : saved) {
            // Objects are matched by uid, so the comparison ignores the order of the reopened
            // list.
            ICanvasObject copy = reopened.getObjectByUid(original.getUid());
            assertNotNull(copy, original.getUid());
            assertEquals(original.getTypeID(), copy.getTypeID());
            assertEquals(original.getGlue().getTypeID(), copy.getGlue().getTypeID());
            assertEquals(original.getStyle().getColor(), copy.getStyle().getColor(), original.getUid());
            if (original instanceof ILabelable)
                assertEquals(((ILabelable) original).getLabel(), ((ILabelable) copy).getLabel());
        }
        assertEquals(text.getText(), ((TextObject) reopened.getObjectByUid(text.getUid())).getText());
        // y = 5 can only come from the second save, made after C was moved from y = 4.
        assertEquals(5, ((IPointObject) reopened.getObjectByUid(c.getUid())).getVector().y, 1e-9);
        assertTrue(dialogs.isEmpty(), dialogs.toString());

        // dependants follow a moved free point
        ComponentFactory.setFreeLocation((IPointObject) reopened.getObjectByUid(a.getUid()), new Vector2D(-2, 0));
        // The radius becomes the distance from (-2, 0) to B at (3, 0), which is 5.
        assertEquals(5, ((ICircleObject) reopened.getObjectByUid(circle.getUid())).getRadius(), 1e-9);
        // (-6.5, 0) is 4.5 from the new A, inside radius 5, but lay outside the old disc of radius
        // 3 around (0, 0).
        assertTrue(((AreaObject) reopened.getObjectByUid(disc.getUid())).area().contains(-6.5, 0));
        // The edge from A (-2, 0) to C (0, 5) crosses y = 0.5 at x = -1.8, so (-1, 0.5) is inside
        // the new triangle but was left of the old one, whose edge ran along x = 0.
        assertTrue(((IFilledPolygonObject) reopened.getObjectByUid(triangle.getUid())).area().contains(-1, 0.5));
        // The segment's origin is A, so its x becomes -2.
        assertEquals(-2, ((ILineObject) reopened.getObjectByUid(ab.getUid())).getOrigin().x, 1e-9);
    }

    @Test
    void textBoundToAPropertyScriptOfAPointIsOpenedAgainWithItsScript() throws Exception {
        startProgram();
        ISheet sheet = workbook.getActiveSheet();
        IPointObject a = point("A", 0, 0);
        TextObject text = add(ComponentFactory.createTextWithContent(sheet, "Hello"));
        // The text is bound to the label property of A through a JavaScript scriptlet, and only
        // the scriptlet's source is checked after reopening.
        text.setGlue(new ExpressionDelegateGlue(sheet.getScriptingContext(), a, "label", ScriptSource.javascriptOf("'Z'")));
        File file = new File(folder, "construction.skwz");
        workbook.save(ResourceFactory.filePackage(file), dispatcher.getApplication().getGlobalFactory());

        run(new OpenController(), OpenController.TYPE_ID, file);
        TextObject copy = (TextObject) workbook.getActiveSheet().getObjectByUid(text.getUid());
        assertNotNull(copy);
        // Compares ScriptSource values built from the same text, so the scriptlet must come back
        // exactly as it was saved.
        assertEquals(ScriptSource.javascriptOf("'Z'"), ((ExpressionDelegateGlue) copy.getGlue()).getScriptletSource());
        assertTrue(dialogs.isEmpty(), dialogs.toString());
    }
}
