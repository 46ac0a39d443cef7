package rus.sketchpad.helpers;

import static sheet.SheetFixture.stub;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Wrapper;

import app.filefilter.ClassPathResource2;
import app.model.objects.ModelLoader;
import glue.CurveGlue;
import glue.PointFactory;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.impl.controllers.MacroFactory;
import rus.sketchpad.control.impl.controllers.templates.ScriptToggleTemplate;
import rus.sketchpad.global.CanvasObjectFactoryRegistry;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.animation.Task;
import rus.sketchpad.helpers.animation.TaskScheduler;
import rus.sketchpad.helpers.macro.IMacro;
import rus.sketchpad.helpers.macro.MacroBuilder;
import rus.sketchpad.helpers.macro.MacroGroup;
import rus.sketchpad.helpers.macro.MacroLibrary;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.rhino.EmptyNameContext;
import rus.sketchpad.helpers.scripting.rhino.RhinoScript;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.components.AnimateButton;
import rus.sketchpad.model.impl.decorative.components.ButtonFactory;
import rus.sketchpad.model.impl.decorative.components.CheckboxGlue;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.geom.lines.LineType2;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.StorageValues;
import rus.sketchpad.storage.impl.RAMStorage;
import rus.sketchpad.view.ScaleSpaceTransformer;
import sheet.SheetImpl;
import sheet.SheetStorageFactory;

/**
 * Runs the scripts of script buttons against a construction, and macros made of a construction
 * on new points, as the program joins them.
 */
class ScriptsAndMacrosTest {
    private CanvasObjectFactoryRegistry registry;
    private ConstructionDefaults defaults;
    private Map<String, Object> application;
    private ISheet sheet;

    @BeforeEach
    void setUp() throws Exception {
        ResourceManager.init("resources/message_resources", "resources/icon_resources");
        registry = new CanvasObjectFactoryRegistry(
                Arrays.asList(new SheetStorageFactory(), new ModelLoader(), new rus.sketchpad.helpers.macro.MacroFactory()),
                Arrays.asList(new PointFactory(), new LineType2()));
        defaults = new ConstructionDefaults(null);
        RhinoScript scripting = new RhinoScript("global", -1, false, null, new EmptyNameContext());
        application = new HashMap<String, Object>();
        application.put("getGlobalFactory", registry);
        application.put("getConstructionDefaults", defaults);
        Map<String, Object> book = new HashMap<String, Object>();
        book.put("getApplication", stub(IApplicationGlobal.class, application));
        book.put("getConstructionDefaults", defaults);
        book.put("getScriptingContext", scripting);
        IWorkbook workbook = stub(IWorkbook.class, book);
        application.put("getWorkbook", workbook);
        scripting.setScopeObject(book.get("getApplication"));
        scripting.setScriptSourceResource(new ClassPathResource2("/resources/global.js"));
        sheet = new SheetImpl(workbook, new ScaleSpaceTransformer(new Rectangle(-1, -1, 2, 2), 1.0), Color.WHITE,
                false, false, scripting, ScriptSource.DEFAULT_JAVASCRIPT);
        book.put("getActiveSheet", sheet);
    }

    private IPointObject point(double x, double y) {
        IPointObject point = ComponentFactory.createPoint(sheet);
        ComponentFactory.setFreeLocation(point, new Vector2D(x, y));
        sheet.getRootFrame().addObject(point);
        return point;
    }

    private ILineObject segment(IPointObject a, IPointObject b) {
        ILineObject line = ComponentFactory.createLine(sheet, LineVariant.SEGMENT);
        line.setGlue(new TwoPointsLineSegmentGlue(a, b));
        sheet.getRootFrame().addObject(line);
        return line;
    }

    private Object run(String script) {
        return sheet.getScriptingContext().execute2(ScriptSource.javascriptOf(script));
    }

    @Test
    void toggleButtonScriptHidesTheShownAndShowsTheHidden() {
        IPointObject a = point(0, 0), b = point(1, 1);
        b.setVisibility(Visibility.HIDDEN);
        String script = new ScriptToggleTemplate().describeArguments(Arrays.asList(a, b));

        run(script);
        assertEquals(Visibility.HIDDEN, a.getVisibility());
        assertEquals(Visibility.VISIBLE, b.getVisibility());
        run(script);
        assertEquals(Visibility.VISIBLE, a.getVisibility());
        assertEquals(Visibility.HIDDEN, b.getVisibility());
    }

    @Test
    void animatorScriptRunsThePointAlongItsCurveUntilPressedAgain() throws Exception {
        ILineObject ab = segment(point(0, 0), point(1, 0));
        IPointObject p = ComponentFactory.createPoint(sheet);
        p.setGlue(new CurveGlue(ab, 0.5));
        sheet.getRootFrame().addObject(p);
        String script = String.format(AnimateButton.SCRIPT_TEMPLATE, p.getUid(), 1.0, 0.0, 1.0, "CYCLIC");
        TaskScheduler scheduler = new TaskScheduler(null);
        application.put("getActionDispatcher",
                stub(IActionDispatcher.class, Collections.<String, Object>singletonMap("getTimer", scheduler)));
        try {
            run(script);
            Task timer = (Task) ((Wrapper) run(p.getUid() + "_timer")).unwrap();
            Thread.sleep(300);
            assertTrue(p.getVector().x != 0.5);
            run(script);
            assertTrue(timer.isStopped());
        } finally {
            scheduler.stop();
        }
    }

    @Test
    void animationsOfOneFrameRateKeepRunningWhenAThirdStartsAndOneEnds() throws Exception {
        TaskScheduler scheduler = new TaskScheduler(null);
        int[] runs = new int[3];
        Task[] tasks = new Task[3];
        for (int i = 0; i < 3; i++) {
            int n = i;
            tasks[i] = new Task("animation " + i, 10, true, () -> {
                if (++runs[n] == 3 && n == 0) scheduler.unschedule(tasks[0]);
            });
        }
        try {
            for (Task task : tasks) scheduler.schedule(task, true);
            Thread.sleep(300);
            int[] before = runs.clone();
            Thread.sleep(200);
            assertEquals(3, runs[0]);
            assertTrue(runs[1] > before[1] && runs[2] > before[2]);
        } finally {
            scheduler.stop();
        }
    }

    @Test
    void clickOnACheckboxChecksAndUnchecksIt() {
        CheckboxGlue box = new CheckboxGlue(new ButtonFactory(), sheet.getScriptingContext(), "_button1",
                Vector2D.ZERO, null, null);
        defaults.getCheckboxTemplate().setup(box);
        box.setGlue(new EmptyComponentGlue());
        sheet.getRootFrame().addObject(box);
        ((AbstractButton) box.getComponent()).doClick();
        assertTrue(box.isSelected());
        assertEquals(Boolean.TRUE, run("_button1.selected"));
        ((AbstractButton) box.getComponent()).doClick();
        assertEquals(Boolean.FALSE, run("_button1.selected"));
    }

    @Test
    void checkFindsAnotherObjectCoincidingWithTheAnswer() {
        IPointObject answer = point(1, 1), drawn = point(1, 1), a = point(0, 0), b = point(2, 0);
        ILineObject answerSegment = segment(a, b);
        assertEquals(Boolean.TRUE, run("check( workbook.activeSheet, " + answer.getUid() + " )"));
        ComponentFactory.setFreeLocation(drawn, new Vector2D(1, 2));
        assertEquals(Boolean.FALSE, run("check( workbook.activeSheet, " + answer.getUid() + " )"));

        String checkSegment = "check( workbook.activeSheet, " + answerSegment.getUid() + " )";
        assertEquals(Boolean.FALSE, run(checkSegment));
        segment(drawn, a);
        assertEquals(Boolean.FALSE, run(checkSegment));
        segment(b, a);
        assertEquals(Boolean.TRUE, run(checkSegment));
    }

    @Test
    void storedMacroOfTwoPointsAndTheirSegmentReplaysOnNewPoints() throws Exception {
        IPointObject a = point(0, 0), b = point(1, 0);
        ILineObject ab = segment(a, b);
        MacroLibrary library = new MacroLibrary(registry, new ClassPathResource2("/resources/macro.mcr"));
        MacroGroup group = library.getSystemGroup();
        assertSame(group, library.findItem("macro-library"));
        IMacro macro = new MacroBuilder(Arrays.asList(a, b, ab)).build(registry);
        group.addMacro(macro);

        RAMStorage storage = new RAMStorage();
        StorageValues.createStoreNode(storage, registry).put(group);
        MacroGroup loaded = (MacroGroup) StorageValues.createLoadNode(storage, registry).getObject();
        IMacro replayed = (IMacro) loaded.findItem(macro.getId());
        assertEquals(2, replayed.getArguments().length);
        assertTrue(replayed.getArguments()[0].isSmartPoint());

        IPointObject c = point(0, 2), d = point(3, 2);
        List result = replayed.instantiate(Arrays.asList(c, d), registry, defaults, sheet.getScriptingContext(),
                sheet.getRootFrame().getSpace());
        assertEquals(1, result.size());
        ILineObject cd = (ILineObject) result.get(0);
        assertEquals(Arrays.asList(c, d), cd.getParents());
        assertNotSame(ab, cd);
    }

    @Test
    void duplicatedSegmentGetsEndsOfItsOwnAtTheSamePlaces() throws Exception {
        IPointObject a = point(0, 0), b = point(1, 0);
        ILineObject ab = segment(a, b);
        MacroFactory builder = new MacroFactory(Arrays.asList(ab));
        List copies = builder.createDependencyMacro(registry).instantiate(builder.getSameFrameArguments(), registry,
                defaults, sheet.getScriptingContext(), sheet.getRootFrame().getSpace());
        assertEquals(3, copies.size());
        for (Object copy : copies) {
            if (copy instanceof ILineObject) {
                IPointObject end = (IPointObject) ((ILineObject) copy).getParents().get(1);
                assertNotSame(b, end);
                assertEquals(b.getVector(), end.getVector());
            }
        }
    }
}
