/*
 * A fresh sheet fixture is built before each test, and its registry, defaults and sheet are kept
 * in fields. JavaScript then runs through the sheet's scripting context against points, segments,
 * a checkbox and a function object. Animation tests run TaskScheduler tasks and poll with await,
 * and stop the scheduler in a finally block. Other tests check that a secure RhinoScript blocks
 * Class.forName, and that macros made from a construction can be stored in a RAMStorage, loaded
 * back and replayed on new points. Two more tests replay a copy macro and a paste macro made by
 * MacroFactory.
 */
package rus.sketchpad.helpers;

import static sheet.SheetFixture.stub;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Wrapper;

import app.filefilter.ClassPathResource2;
import glue.CurveGlue;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.impl.controllers.MacroFactory;
import rus.sketchpad.control.impl.controllers.templates.ScriptToggleTemplate;
import rus.sketchpad.global.CanvasObjectFactoryRegistry;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.animation.Task;
import rus.sketchpad.helpers.animation.TaskScheduler;
import rus.sketchpad.helpers.macro.DefaultMacroGroup;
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
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.StorageValues;
import rus.sketchpad.storage.impl.RAMStorage;
import sheet.SheetFixture;

/**
 * Runs the scripts of script buttons against a construction, and macros made of a construction
 * on new points, as the program joins them.
 */
class ScriptsAndMacrosTest {
    private SheetFixture fixture;
    private CanvasObjectFactoryRegistry registry;
    private ConstructionDefaults defaults;
    private ISheet sheet;

    @BeforeEach
    void setUp() throws Exception {
        // Every test gets a new fixture, so objects added by one test never reach another.
        fixture = new SheetFixture(new Rectangle(-1, -1, 2, 2));
        registry = fixture.registry;
        defaults = fixture.defaults;
        sheet = fixture.sheet;
    }

    private IPointObject point(double x, double y) {
        return fixture.point(x, y);
    }

    private ILineObject segment(IPointObject a, IPointObject b) {
        return fixture.line(LineVariant.SEGMENT, a, b);
    }

    /** Waits until the state holds; fails if it does not come within ten seconds. */
    private static void await(String state, BooleanSupplier holds) throws InterruptedException {
        // Polls every 5 ms against a monotonic deadline of 10_000_000_000 nanoseconds, which is
        // ten seconds. The assertion fails only when the deadline has passed and the state still
        // does not hold.
        for (long end = System.nanoTime() + 10_000_000_000L; !holds.getAsBoolean(); Thread.sleep(5))
            assertTrue(System.nanoTime() < end, "never " + state);
    }

    private Object run(String script) {
        // execute2 returns the value of the script's last expression, which the tests compare
        // directly.
        return sheet.getScriptingContext().execute2(ScriptSource.javascriptOf(script));
    }

    @Test
    void toggleButtonScriptHidesTheShownAndShowsTheHidden() {
        IPointObject a = point(0, 0), b = point(1, 1);
        b.setVisibility(Visibility.HIDDEN);
        // The template writes one script for both points, so running the same text again undoes
        // the first run.
        String script = new ScriptToggleTemplate().describeArguments(Arrays.asList(a, b));

        run(script);
        assertEquals(Visibility.HIDDEN, a.getVisibility());
        assertEquals(Visibility.VISIBLE, b.getVisibility());
        run(script);
        assertEquals(Visibility.VISIBLE, a.getVisibility());
        assertEquals(Visibility.HIDDEN, b.getVisibility());
    }

    @Test
    void scriptOfAPropertySetsItAndAnEditedScriptSetsItAgain() {
        IPointObject a = point(0, 0);
        // reading the point brings its property scripts up to date
        a.getExpressions().setExpression("label", "'P'");
        a.getVector();
        assertEquals("P", a.getLabel());
        // Replacing the label expression changes the script, and the next read of the point
        // applies "Q".
        a.getExpressions().setExpression("label", "'Q'");
        a.getVector();
        assertEquals("Q", a.getLabel());
    }

    @Test
    void animatorScriptRunsThePointAlongItsCurveUntilPressedAgain() throws Exception {
        ILineObject ab = segment(point(0, 0), point(1, 0));
        IPointObject p = ComponentFactory.createPoint(sheet);
        p.setGlue(new CurveGlue(ab, 0.5));
        sheet.getRootFrame().addObject(p);
        // The point starts at parameter 0.5 of the segment from (0,0) to (1,0), so its x is 0.5
        // until the animation moves it; the template is filled with the point's uid, 1.0, 0.0, 1.0
        // and "CYCLIC".
        String script = String.format(AnimateButton.SCRIPT_TEMPLATE, p.getUid(), 1.0, 0.0, 1.0, "CYCLIC");
        TaskScheduler scheduler = new TaskScheduler(null);
        // The script reaches its timer through the action dispatcher, so a stub whose getTimer
        // returns this scheduler is put in place of the application's dispatcher.
        fixture.application.put("getActionDispatcher",
                stub(IActionDispatcher.class, Collections.<String, Object>singletonMap("getTimer", scheduler)));
        try {
            run(script);
            // The animation task is found under the name uid + "_timer" in the script scope, and
            // unwrap turns the Rhino wrapper back into the Java Task.
            Task timer = (Task) ((Wrapper) run(p.getUid() + "_timer")).unwrap();
            await("moves", () -> p.getVector().x != 0.5);
            // Running the same script a second time plays the part of pressing the button again
            // and must stop the timer.
            run(script);
            assertTrue(timer.isStopped());
        } finally {
            // Stopping the scheduler in finally ends the scheduled work even when an assertion
            // above fails.
            scheduler.stop();
        }
    }

    @Test
    void animationsOfOneFrameRateKeepRunningWhenAThirdStartsAndOneEnds() throws Exception {
        TaskScheduler scheduler = new TaskScheduler(null);
        AtomicIntegerArray runs = new AtomicIntegerArray(3);
        Task[] tasks = new Task[3];
        for (int i = 0; i < 3; i++) {
            // The lambda needs an effectively final copy of i; it reads tasks[0] only when it
            // runs, and that is after the array is filled.
            int n = i;
            tasks[i] = new Task("animation " + i, 10, true, () -> {
                // Task 0 takes itself off the scheduler on its third run; tasks 1 and 2 keep the
                // same period of 10.
                if (runs.incrementAndGet(n) == 3 && n == 0) scheduler.unschedule(tasks[0]);
            });
        }
        try {
            for (Task task : tasks) scheduler.schedule(task, true);
            await("ends the first", tasks[0]::isStopped);
            // The counts are read after task 0 has stopped, so any run beyond them shows that both
            // other tasks kept running after one ended.
            int second = runs.get(1), third = runs.get(2);
            await("runs the others on", () -> runs.get(1) > second && runs.get(2) > third);
            // Exactly 3 runs means task 0 did not run again after unscheduling itself.
            assertEquals(3, runs.get(0));
        } finally {
            scheduler.stop();
        }
    }

    @Test
    void aSecureScriptCannotLoadAClassByName() {
        RhinoScript secure = new RhinoScript("secure", -1, true, null, new EmptyNameContext());
        // Context.enter and Context.exit must pair on the same thread, and the finally block also
        // detaches the secure script that was created before entering.
        Context context = Context.enter();
        try {
            assertThrows(RhinoException.class, () -> context.evaluateString(context.initStandardObjects(),
                    "java.lang.Class.forName('java.io.File')", "secure", 1, null));
        } finally {
            Context.exit();
            secure.detach();
        }
    }

    @Test
    void clickOnACheckboxChecksAndUnchecksIt() {
        CheckboxGlue box = new CheckboxGlue(new ButtonFactory(), sheet.getScriptingContext(), "_button1",
                Vector2D.ZERO, null, null);
        // The checkbox takes its default setup from the template and an empty glue before it joins
        // the root frame under the script name _button1.
        defaults.getCheckboxTemplate().setup(box);
        box.setGlue(new EmptyComponentGlue());
        sheet.getRootFrame().addObject(box);
        ((AbstractButton) box.getComponent()).doClick();
        assertTrue(box.isSelected());
        // Each doClick toggles the box, and the script sees the same state through
        // _button1.selected.
        assertEquals(Boolean.TRUE, run("_button1.selected"));
        ((AbstractButton) box.getComponent()).doClick();
        assertEquals(Boolean.FALSE, run("_button1.selected"));
    }

    @Test
    void checkFindsAnotherObjectCoincidingWithTheAnswer() {
        IPointObject answer = point(1, 1), drawn = point(1, 1), a = point(0, 0), b = point(2, 0);
        ILineObject answerSegment = segment(a, b);
        // answer and drawn both stand at (1,1), so check finds another object that coincides with
        // the answer; once drawn moves to (1,2) nothing coincides and check gives false.
        assertEquals(Boolean.TRUE, run("check( workbook.activeSheet, " + answer.getUid() + " )"));
        ComponentFactory.setFreeLocation(drawn, new Vector2D(1, 2));
        assertEquals(Boolean.FALSE, run("check( workbook.activeSheet, " + answer.getUid() + " )"));

        String checkSegment = "check( workbook.activeSheet, " + answerSegment.getUid() + " )";
        // At first only the answer segment itself lies on a and b, so there is no other coinciding
        // object.
        assertEquals(Boolean.FALSE, run(checkSegment));
        segment(drawn, a);
        // A segment from drawn to a has a different end, so it does not count as coinciding.
        assertEquals(Boolean.FALSE, run(checkSegment));
        segment(b, a);
        // A segment from b to a counts, so the order of the ends does not matter to check.
        assertEquals(Boolean.TRUE, run(checkSegment));
    }

    @Test
    void aFunctionCalledFromAScriptWithoutAnArgumentGivesNotANumber() {
        FunctionObject f = fixture.add(ComponentFactory.createFunction(sheet, ComponentFactory.ONE_VARIABLE));
        f.getScriptingContext().setScriptSource(ScriptSource.expressionOf("x+1"));
        // With f(x)=x+1, f(2) gives 3.0.
        assertEquals(3.0, run(f.getUid() + "(2)"));
        // Double.equals treats NaN as equal to NaN, so this boxed comparison passes when the
        // missing argument yields NaN.
        assertEquals(Double.NaN, run(f.getUid() + "()"));
    }

    @Test
    void aScriptRunInAFunctionsOwnContextRunsThere() {
        FunctionObject f = fixture.add(ComponentFactory.createFunction(sheet, ComponentFactory.ONE_VARIABLE));
        f.getScriptingContext().setScriptSource(ScriptSource.expressionOf("x+1"));
        // The script runs in the function's own scripting context, and the function's uid still
        // resolves there.
        assertEquals(3.0, f.getScriptingContext().execute2(ScriptSource.javascriptOf(f.getUid() + "(2)")));
    }

    @Test
    void storedMacroOfTwoPointsAndTheirSegmentReplaysOnNewPoints() throws Exception {
        IPointObject a = point(0, 0), b = point(1, 0);
        ILineObject ab = segment(a, b);
        MacroLibrary library = new MacroLibrary(registry, new ClassPathResource2("/resources/macro.mcr"));
        MacroGroup group = library.getSystemGroup();
        // The system group of the library loaded from the classpath resource answers to the id
        // "macro-library".
        assertSame(group, library.findItem("macro-library"));
        IMacro macro = new MacroBuilder(Arrays.asList(a, b, ab)).build(registry);
        group.addMacro(macro);

        RAMStorage storage = new RAMStorage();
        StorageValues.createStoreNode(storage, registry).put(group);
        // The group goes into a RAMStorage and comes back as a new object, and the macro is then
        // found in it by its id.
        MacroGroup loaded = (MacroGroup) StorageValues.createLoadNode(storage, registry).getObject();
        IMacro replayed = (IMacro) loaded.findItem(macro.getId());
        // Of the three objects, only the two points become arguments, and the first of them is a
        // smart point.
        assertEquals(2, replayed.getArguments().length);
        assertTrue(replayed.getArguments()[0].isSmartPoint());

        IPointObject c = point(0, 2), d = point(3, 2);
        List result = replayed.instantiate(Arrays.asList(c, d), registry, defaults, sheet.getScriptingContext(),
                sheet.getRootFrame().getSpace());
        // Replaying on c and d creates only the segment, whose parents are the new points in
        // argument order and which is a new object, not ab.
        assertEquals(1, result.size());
        ILineObject cd = (ILineObject) result.get(0);
        assertEquals(Arrays.asList(c, d), cd.getParents());
        assertNotSame(ab, cd);
    }

    @Test
    void aGroupMovedIntoAnotherGroupTellsTheNewOneOfItsChanges() {
        MacroGroup from = new DefaultMacroGroup("from", ""), to = new DefaultMacroGroup("to", "");
        MacroGroup moved = new DefaultMacroGroup("moved", "");
        from.addGroup(moved);
        from.removeGroup(moved);
        to.addGroup(moved);
        AtomicInteger heard = new AtomicInteger();
        to.addChangeListener(event -> heard.incrementAndGet());
        moved.setName("renamed");
        assertSame(to, moved.getParentGroup());
        // A rename of the moved group reaches exactly one listener call on its new parent, and the
        // group reports that parent.
        assertEquals(1, heard.get());
    }

    @Test
    void duplicatedSegmentGetsEndsOfItsOwnAtTheSamePlaces() throws Exception {
        IPointObject a = point(0, 0), b = point(1, 0);
        ILineObject ab = segment(a, b);
        MacroFactory builder = new MacroFactory(Arrays.asList(ab));
        List copies = builder.createDependencyMacro(registry).instantiate(builder.getSameFrameArguments(), registry,
                defaults, sheet.getScriptingContext(), sheet.getRootFrame().getSpace());
        // Three objects come back; for each line among them, the second end is a new point at b's
        // position rather than b itself.
        assertEquals(3, copies.size());
        for (Object copy : copies) {
            if (copy instanceof ILineObject) {
                IPointObject end = (IPointObject) ((ILineObject) copy).getParents().get(1);
                assertNotSame(b, end);
                assertEquals(b.getVector(), end.getVector());
            }
        }
    }

    @Test
    void aCopiedFreePointIsPastedOnce() throws Exception {
        IPointObject a = point(0, 0);
        List arguments = new java.util.ArrayList();
        IMacro pasted = new MacroFactory(Arrays.asList(a)).createFrameMacro(registry, arguments, sheet.getRootFrame());
        List copies = pasted.instantiate(arguments, registry, defaults, sheet.getScriptingContext(),
                sheet.getRootFrame().getSpace());
        // Replaying the paste macro of a single free point creates exactly one object.
        assertEquals(1, copies.size());
    }
}
