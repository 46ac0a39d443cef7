/*
 * Drives one running desktop program through synthetic mouse events sent to its canvas, key events
 * sent to its dispatcher, and commands by id, then checks the sheet, selection, undo history and
 * Swing components. The program is started once before all tests and stopped after them, so every
 * test shares its workbook, sheet and tool state; most bodies first pick the selection tool with
 * "single-selection". Each body runs on the event thread through invokeAndWait, and a failed
 * assertion there surfaces as an exception from that call. Undo history sizes taken before and
 * after an action check that it makes exactly one undo step.
 */
package rus.sketchpad.control.impl.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import frame.FrameEmptyGlue;
import frame.FrameFactory;
import frame.FrameObjectImpl;
import locus.LocusObject;
import rus.sketchpad.control.Controller;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.Workbook;
import rus.sketchpad.gui.components.editors.richeditor.RichTextInlineEditor;
import rus.sketchpad.gui.RunningDesktop;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ParameterComponent;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction2;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;

/**
 * Drives the default tool, delete, undo/redo and construction tools of the desktop program through
 * its canvas and commands.
 */
class DefaultToolTest {
    /**
     * Shared by all tests; set in start and stopped in stop.
     */
    private static RunningDesktop program;
    private static IApplicationGlobal application;
    private static JFrame frame;

    @BeforeAll
    static void start() throws Exception {
        // Start-up is done once, so the tests depend on each other only through the objects they
        // leave on the sheet.
        program = RunningDesktop.start();
        application = program.application;
        frame = program.frame;
    }

    @AfterAll
    static void stop() throws Exception {
        program.stop();
    }

    private static ISheet sheet() {
        // The current sheet is asked for each time, since the page commands change which sheet is
        // shown.
        return program.sheet();
    }

    private static IPointObject point(double x, double y) {
        // Creates a free point at a logical position and puts it straight on the root frame,
        // without any undo step.
        IPointObject point = ComponentFactory.createPoint(sheet());
        ComponentFactory.setFreeLocation(point, new Vector2D(x, y));
        sheet().getRootFrame().addObject(point);
        return point;
    }

    private static Point2D screen(IPointObject point) {
        // Converts through the root frame's space, so the pixel follows the view's current scroll
        // and scale.
        return sheet().getRootFrame().getSpace().toScreen(point.getVector());
    }

    private static void mouse(int id, Point2D at, int clicks) {
        // Events go straight to the canvas component, with no real mouse involved.
        Component canvas = application.getViewManager().getViewCanvas().getComponent();
        // A release carries no button-down mask; a press or drag carries BUTTON1_DOWN_MASK, as AWT
        // reports them.
        int modifiers = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
        // Drags report NOBUTTON while other events report BUTTON1; coordinates are truncated to
        // whole pixels.
        canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers,
                (int) at.getX(), (int) at.getY(), clicks, false,
                id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
    }

    private static void command(String id) {
        program.command(id);
    }

    private static void assertAt(Vector2D expected, Vector2D actual) {
        assertEquals(expected.x, actual.x, 1e-9);
        assertEquals(expected.y, actual.y, 1e-9);
    }

    /** A press and release at the logical point, as a click of the pointer there. */
    private static void click(double x, double y) {
        Point2D at = sheet().getRootFrame().getSpace().toScreen(new Vector2D(x, y));
        mouse(MouseEvent.MOUSE_PRESSED, at, 1);
        mouse(MouseEvent.MOUSE_RELEASED, at, 1);
    }

    /** The objects of the given type added to the sheet since the list before was taken. */
    private static List added(List before, Class type) {
        // Objects are matched by contains against the earlier list, so an object that was already
        // there never counts, whatever its type.
        List result = new ArrayList();
        for (Object object : sheet().getRootFrame().getObjects())
            if (type.isInstance(object) && !before.contains(object))
                result.add(object);
        return result;
    }

    private static int undoCount() {
        // The size of the undo history is the count of undoable steps done so far.
        return sheet().getUndoManager().getUndoHistory().size();
    }

    @Test
    void selectDragDeleteUndoAndRedo() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            command("single-selection");
            IPointObject a = point(0, 0);
            IPointObject b = point(3, 2);
            ILineObject segment = ComponentFactory.createLine(sheet(), LineVariant.SEGMENT);
            segment.setGlue(new TwoPointsLineSegmentGlue(a, b));
            sheet().getRootFrame().addObject(segment);

            // A click selects the point under the pointer.
            Point2D atB = screen(b);
            // Pressing and releasing over b selects b alone.
            mouse(MouseEvent.MOUSE_PRESSED, atB, 1);
            mouse(MouseEvent.MOUSE_RELEASED, atB, 1);
            assertEquals(List.of(b), sheet().getSelection().list());

            // Dragging a free point moves it, and the segment through it follows.
            Vector2D start = a.getVector();
            // The 30-pixel drag below is turned into a logical vector, so the expected position
            // does not depend on the view's scale.
            Vector2D delta = sheet().getRootFrame().getSpace().vectorToLogical(30, 0);
            Point2D from = screen(a);
            Point2D to = new Point2D.Double(from.getX() + 30, from.getY());
            mouse(MouseEvent.MOUSE_PRESSED, from, 1);
            // The pointer passes an intermediate position before it reaches its end.
            mouse(MouseEvent.MOUSE_DRAGGED, new Point2D.Double(from.getX() + 10, from.getY()), 0);
            mouse(MouseEvent.MOUSE_DRAGGED, to, 0);
            mouse(MouseEvent.MOUSE_RELEASED, to, 1);
            Vector2D moved = new Vector2D(start.x + delta.x, start.y + delta.y);
            assertAt(moved, a.getVector());
            // The segment's origin is a, so it moves with the point.
            assertAt(moved, segment.getOrigin());
            assertEquals(List.of(a), sheet().getSelection().list());

            // Delete removes the selected point with the segment that depends on it.
            command("delete");
            List objects = sheet().getRootFrame().getObjects();
            assertFalse(objects.contains(a));
            assertFalse(objects.contains(segment));
            assertTrue(objects.contains(b));

            // Undo brings them back, a second undo takes the drag back, redo repeats it.
            command("undo-last");
            assertTrue(sheet().getRootFrame().getObjects().contains(segment));
            assertAt(moved, a.getVector());
            command("undo-last");
            assertAt(start, a.getVector());
            assertAt(start, segment.getOrigin());
            // Redo repeats the drag, so the segment follows a again.
            command("redo-last");
            assertAt(moved, segment.getOrigin());
        });
    }

    @Test
    void scriptsOfAnObjectHearPressReleaseAndClickByTheirNames() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            command("single-selection");
            IPointObject a = point(-3, -7);
            List<String> heard = new ArrayList<String>();
            for (String type : new String[] {"mouseDown", "mouseUp", "click"})
                a.getEventTarget().addEventListener(type, event -> heard.add(event.getType()), false);
            Point2D at = screen(a);
            mouse(MouseEvent.MOUSE_PRESSED, at, 1);
            mouse(MouseEvent.MOUSE_RELEASED, at, 1);
            mouse(MouseEvent.MOUSE_CLICKED, at, 1);
            // A press, a release and an explicit click event map to mouseDown, mouseUp and click,
            // in that order.
            assertEquals(List.of("mouseDown", "mouseUp", "click"), heard);
            // Removed so the point does not stay under the pointer in later tests.
            sheet().getRootFrame().removeObject(a);
        });
    }

    @Test
    void aToolbarColourPaintsTheWholeSelectionAsOneUndoStep() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            command("single-selection");
            IPointObject a = point(1, 1);
            IPointObject b = point(2, 1);
            Color before = a.getStyle().getPaletteColor();
            // Both points are selected at once, so the colour command applies to the whole
            // selection.
            sheet().getSelection().replaceWith(List.of(a, b));
            int undos = undoCount();
            command("color:blue");
            // The mask drops the alpha byte, so only the RGB value 0x0000CC is compared.
            assertEquals(0x0000CC, a.getStyle().getPaletteColor().getRGB() & 0xFFFFFF);
            assertEquals(0x0000CC, b.getStyle().getPaletteColor().getRGB() & 0xFFFFFF);
            // Painting two objects must add only one step, and one undo restores both colours.
            assertEquals(undos + 1, undoCount());
            command("undo-last");
            assertEquals(before, a.getStyle().getPaletteColor());
            assertEquals(before, b.getStyle().getPaletteColor());
        });
    }

    @Test
    void constructionToolsBuildFromClicks() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            command("single-selection");
            sheet().getSelection().clear();

            // A point where the pointer clicks.
            List before = new ArrayList(sheet().getRootFrame().getObjects());
            int undo = undoCount();
            command("component-point");
            // The x coordinate is checked to within 0.1, allowing for the whole-pixel rounding of
            // the click.
            click(-5, 3);
            List points = added(before, IPointObject.class);
            assertEquals(1, points.size());
            assertEquals(-5, ((IPointObject) points.get(0)).getVector().x, 0.1);
            assertEquals(undo + 1, undoCount());
            // then the selection tool takes the input back
            assertEquals(DefaultController.TYPE_ID, ((Controller) application.getActionDispatcher().peekUserActionListener()).getTypeID());

            // A segment between two new points.
            before = new ArrayList(sheet().getRootFrame().getObjects());
            command("line-segment");
            click(4, -3);
            // Both clicks fall where there is nothing yet, so each one makes a new end point.
            click(4, 3);
            List lines = added(before, ILineObject.class);
            assertEquals(1, lines.size());
            assertEquals(LineVariant.SEGMENT, ((ILineObject) lines.get(0)).getLineVariant());
            assertEquals(2, added(before, IPointObject.class).size());
            // Two points and a segment still make up a single undo step.
            assertEquals(undo + 2, undoCount());

            // A circle through three points, with its center.
            before = new ArrayList(sheet().getRootFrame().getObjects());
            command("circle-three-points");
            click(3, 0);
            click(5, 2);
            // Through (3,0), (5,2) and (7,0) the circle has centre (5,0) and radius 2.
            click(7, 0);
            List circles = added(before, ICircleObject.class);
            assertEquals(1, circles.size());
            ICircleObject circle = (ICircleObject) circles.get(0);
            assertEquals(5, circle.getCenter().x, 0.1);
            assertEquals(2, circle.getRadius(), 0.1);
            // Four points are added: the three clicked ones and the centre.
            assertEquals(4, added(before, IPointObject.class).size());
            assertEquals(undo + 3, undoCount());

            // Both points where the segment crosses the circle.
            before = new ArrayList(sheet().getRootFrame().getObjects());
            command("intersection-point");
            // The first click hits the segment x = 4 and the second (5,-2), which lies on the
            // circle.
            click(4, -2.5);
            click(5, -2);
            List crossings = added(before, IPointObject.class);
            assertEquals(2, crossings.size());
            for (Object crossing : crossings) {
                Vector2D at = ((IPointObject) crossing).getVector();
                assertEquals(4, at.x, 0.1);
                // (x-5)^2+y^2 = 4 at x = 4 gives y = ±sqrt3, and both lie within the segment's
                // span from -3 to 3.
                assertEquals(Math.sqrt(3), Math.abs(at.y), 0.1);
            }
            assertEquals(undo + 4, undoCount());
            // The test expects the newest step at index 0 of the history, describing both points
            // as one step.
            assertEquals("Create 2 points", sheet().getUndoManager().getUndoHistory().get(0).getDescription());

            // A square by side is closed by its four sides, no diagonal among them.
            before = new ArrayList(sheet().getRootFrame().getObjects());
            command("squarebyside");
            click(-6, -6);
            click(-4, -6);
            List sides = added(before, ILineObject.class);
            // Only lines count here, so the four sides are all the new lines there are.
            assertEquals(4, sides.size());
            for (Object side : sides)
                assertEquals(2, ((ILineObject) side).tangent().abs(), 1e-6);

            // The equation of a line shows its slope by name and value.
            command("component-line");
            click(-8, -8);
            click(-6, -7);
            // The list is taken after the line is made, so only the equation's text is new.
            before = new ArrayList(sheet().getRootFrame().getObjects());
            command("line-equation");
            // (-7,-7.5) is the midpoint of the line's two points, so the click lands on the line.
            click(-7, -7.5);
            TextObject slope = (TextObject) added(before, TextObject.class).get(0);
            // The slope appears as an italic k followed by "=", in a pattern that does not start
            // an HTML document of its own.
            assertTrue(slope.getFormatPattern().matches(".*<i>k</i>.* = .*"), slope.getFormatPattern());
            assertFalse(slope.getFormatPattern().contains("<html>"), slope.getFormatPattern());

            // Escape throws away a half-built segment and, while the tool is kept, stays in it.
            application.getActionDispatcher().pinActiveController(true);
            before = new ArrayList(sheet().getRootFrame().getObjects());
            undo = undoCount();
            command("line-segment");
            // This click makes the first end of a segment that is never finished.
            click(-6, 4);
            Component canvas = application.getViewManager().getViewCanvas().getComponent();
            // The key event goes straight to the dispatcher's key listener rather than through the
            // canvas.
            application.getActionDispatcher().getKeyListener().keyPressed(new KeyEvent(canvas,
                    KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            // Escape discards the half-built segment together with its new point.
            assertTrue(added(before, IPointObject.class).isEmpty());
            click(-6, 6);
            click(-4, 6);
            assertEquals(1, added(before, ILineObject.class).size());
            // The discarded segment leaves no undo step, so only the finished one counts.
            assertEquals(undo + 1, undoCount());
            // Unpinned again, so that later tests do not stay in the segment tool.
            application.getActionDispatcher().pinActiveController(false);
        });
    }

    /** A frame over the rectangle of the sheet, away from its origin, set up by the frame template. */
    private static FrameObjectImpl frameAwayFromTheOrigin() {
        FrameFactory factory = (FrameFactory) application.getGlobalFactory().getFactory("component-frame");
        // The frame covers the sheet rectangle from (4,4) to (10,10) and uses the root space and
        // the sheet's scripting context.
        FrameObjectImpl frame = new FrameObjectImpl(factory, factory.createNextObjectUid(sheet()), "",
                new Rectangle2D.Double(4, 4, 6, 6), sheet().getRootFrame().getSpace(), sheet().getScriptingContext(), null, null);
        frame.setGlue(new FrameEmptyGlue());
        sheet().getRootFrame().addObject(frame);
        // The frame template is applied after the frame is on the sheet.
        application.getConstructionDefaults().getFrameTemplate().setup(frame);
        return frame;
    }

    @Test
    void aToolOnTheSelectionBuildsInTheFrameOfTheSelectedObjects() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            command("single-selection");
            FrameObjectImpl frame = frameAwayFromTheOrigin();
            sheet().getSelection().clear();
            // Two points, at (0,1) and (1,1) in the frame's space, are added to the frame and
            // selected.
            for (int x = 0; x < 2; x++) {
                IPointObject end = ComponentFactory.createPoint(sheet());
                ComponentFactory.setFreeLocation(end, new Vector2D(x, 1));
                frame.addObject(end);
                sheet().getSelection().add(end);
            }
            // The segment goes into the frame whose space its ends are in, not into the sheet.
            command("line-segment");
            assertEquals(1, frame.getObjects().stream().filter(o -> o instanceof ILineObject).count());
        });
    }

    @Test
    void anImplicitPlotIsLookedForInTheFramesOwnRange() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            command("single-selection");
            FrameObjectImpl frame = frameAwayFromTheOrigin();
            ScalarFunction2 circle = (ScalarFunction2) ComponentFactory.createFunction(sheet(), ComponentFactory.MULTIPLY_VARIABLES);
            circle.getScriptingContext().setScriptSource(ScriptSource.expressionOf("x^2+y^2-1"));
            sheet().getRootFrame().addObject(circle);
            sheet().getSelection().clear();
            sheet().getSelection().add(circle);
            // The selection holds both the function and the frame, which the plot command uses to
            // pick its target.
            sheet().getSelection().add(frame);
            // "no branches" would wait in a modal warning: closed, so that the test fails instead
            Timer closer = new Timer(3000, e -> {
                for (Window window : Window.getWindows())
                    if (window instanceof Dialog && window.isShowing()) window.dispose();
            });
            closer.start();
            command("component-plot");
            // The timer is stopped right away so it cannot close dialogs in later tests.
            closer.stop();
            // The circle about the frame's own origin is plotted into the frame.
            assertEquals(1, frame.getObjects().stream().filter(o -> o instanceof LocusObject).count());
        });
    }

    @Test
    void scrollToOriginFromAFramesMenuIsOneUndoStep() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            command("single-selection");
            FrameObjectImpl frame = frameAwayFromTheOrigin();
            // The cast assumes the frame's space is nested in the sheet's space.
            rus.sketchpad.view.NestedSpace space = (rus.sketchpad.view.NestedSpace) frame.getSpace();
            Vector2D before = space.getParentOrigin();
            int undo = undoCount();
            Rectangle2D inner = frame.getBorder().getInnerRectangle();
            // The pointer is moved over the band just right of the frame's inner rectangle before
            // the menu is filled.
            mouse(MouseEvent.MOUSE_MOVED, new Point2D.Double(inner.getMaxX() + 2, inner.getCenterY()), 0);
            javax.swing.JPopupMenu menu = new javax.swing.JPopupMenu();
            frame.getController().fillPopupMenu(sheet(), application.getViewManager().getViewCanvas(), null, menu);
            ((javax.swing.JMenuItem) menu.getComponent(menu.getComponentCount() - 1)).doClick();
            Rectangle2D bounds = frame.getFrameBounds();
            // The frame space's origin moves to the centre of the frame's bounds.
            assertAt(new Vector2D(bounds.getCenterX(), bounds.getCenterY()), space.getParentOrigin());
            assertEquals(undo + 1, undoCount());
            command("undo-last");
            assertAt(before, space.getParentOrigin());
            // The frame is removed so it does not sit on the sheet for later tests.
            sheet().getRootFrame().removeObject(frame);
        });
    }

    private static RichTextInlineEditor inlineEditor(Container container) {
        // Searches depth-first through the children and returns the first inline editor found, or
        // null when there is none.
        for (Component child : container.getComponents()) {
            if (child instanceof RichTextInlineEditor)
                return (RichTextInlineEditor) child;
            if (child instanceof Container && inlineEditor((Container) child) != null)
                return inlineEditor((Container) child);
        }
        return null;
    }

    @Test
    void textToolAfterASelectionOpensItsEditor() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            command("single-selection");
            TextObject calculation = ComponentFactory.createExpression(sheet());
            sheet().getRootFrame().addObject(calculation);
            sheet().getSelection().clear();
            sheet().getSelection().add(calculation);
            int undo = undoCount();

            // The tool first tries the selection (a calculation has no label), then a dragged
            // rectangle gives a new text that waits in its inline editor, uncommitted.
            command("component-text");
            Point2D from = sheet().getRootFrame().getSpace().toScreen(new Vector2D(-8, -4));
            Point2D to = new Point2D.Double(from.getX() + 80, from.getY() + 40);
            mouse(MouseEvent.MOUSE_PRESSED, from, 1);
            mouse(MouseEvent.MOUSE_DRAGGED, to, 0);
            mouse(MouseEvent.MOUSE_RELEASED, to, 1);
            // The search starts at the program's window, so it finds the editor wherever the
            // canvas put it.
            RichTextInlineEditor editor = inlineEditor(frame);
            assertTrue(editor != null, "no inline editor");
            // The text waits uncommitted in its editor, so no undo step is added yet.
            assertEquals(undo, undoCount());
            // Rolling back drops the pending text, and the selection tool is picked again.
            editor.rollbackAndHide();
            command("single-selection");
        });
    }

    @Test
    void theSelectionToolDragsOnEachPageAfterThePageChanges() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            IWorkbook workbook = application.getWorkbook();
            ISheet first = sheet();
            ISheet second = workbook.createSheet();
            workbook.addSheet(second);
            try {
                // The page commands end the tool at work; each page's drags and undo still work.
                for (String page : new String[] {"next-page", "prev-page"}) {
                    command(page);
                    IPointObject a = point(-7, -5);
                    int undo = undoCount();
                    Point2D from = screen(a);
                    Point2D to = new Point2D.Double(from.getX() + 30, from.getY());
                    mouse(MouseEvent.MOUSE_PRESSED, from, 1);
                    mouse(MouseEvent.MOUSE_DRAGGED, new Point2D.Double(from.getX() + 10, from.getY()), 0);
                    mouse(MouseEvent.MOUSE_DRAGGED, to, 0);
                    mouse(MouseEvent.MOUSE_RELEASED, to, 1);
                    Vector2D delta = sheet().getRootFrame().getSpace().vectorToLogical(30, 0);
                    // The point moves by the 30-pixel drag converted into logical units of the
                    // page shown.
                    assertAt(new Vector2D(-7 + delta.x, -5 + delta.y), a.getVector());
                    assertEquals(undo + 1, undoCount());
                    command("undo-last");
                    assertAt(new Vector2D(-7, -5), a.getVector());
                }
                // next-page followed by prev-page brings back the sheet shown at the start.
                assertSame(first, sheet());
            } finally {
                // Removing the added sheet in finally leaves the workbook as it was even when an
                // assertion fails.
                workbook.removeSheet(second);
            }
        });
    }

    @Test
    void aParameterShowsItsValueOnTheCanvas() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ParameterComponent parameter = ComponentFactory.createParameter(sheet(), new Vector2D(-8, 6), null, null);
            sheet().getRootFrame().addObject(parameter);
            parameter.setValue(2.5);
            Component canvas = application.getViewManager().getViewCanvas().getComponent();
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(canvas.getWidth(), canvas.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            // Painting into an offscreen image makes the canvas lay out the parameter's panel,
            // spinner included.
            canvas.paint(image.getGraphics());
            // The spinner inside the parameter's panel is laid out, so its text shows the value.
            javax.swing.JFormattedTextField field = ((javax.swing.JSpinner.DefaultEditor) parameter.getSpinner().getEditor()).getTextField();
            // A zero width or height would mean the field was never laid out; the message shows
            // its bounds.
            assertTrue(field.getWidth() > 0 && field.getHeight() > 0, field.getBounds().toString());
            assertEquals(2.5, ((Number) field.getValue()).doubleValue(), 1e-9);
            sheet().getRootFrame().removeObject(parameter);
        });
    }

    @Test
    void aNewConstructionIsUnchangedOnceTheWindowHasLaidItOut() throws Exception {
        // Read outside the event thread; the later calls that touch it run on that thread.
        Workbook workbook = (Workbook) application.getWorkbook();
        SwingUtilities.invokeAndWait(() -> {
            // The modified flag is cleared first, so any later change shows up as modified.
            workbook.setModified(false);
            application.getActionDispatcher().invokeActionController(NewWorkbookController.TYPE_ID);
        });
        // the layout of the new page, and the resizes it brings, come after New
        RunningDesktop.settle();
        SwingUtilities.invokeAndWait(() -> assertFalse(workbook.isModified()));
    }

    @Test
    void draggingTheRightHandleOfAButtonWidensIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            command("single-selection");
            sheet().getSelection().clear();
            ICanvasObject button = ComponentFactory.createButton(sheet(), new Vector2D(-8, -6), new java.awt.Dimension(80, 30), "B");
            sheet().getRootFrame().addObject(button);
            rus.sketchpad.view.styles.ComponentStyle style = (rus.sketchpad.view.styles.ComponentStyle) button.getStyle();
            int width = style.getBounds().width;
            // The cast assumes a button's controller is the component resize controller, whose
            // border gives the inner rectangle.
            Rectangle2D inner = ((rus.sketchpad.control.impl.canvascontrollers.ComponentResizeController) button.getController())
                    .getComponentBorder().getInnerRectangle();
            // pressed on the handle in the middle of the right border band, dragged 30 px right
            Point2D handle = new Point2D.Double(inner.getMaxX() + 3, inner.getCenterY());
            mouse(MouseEvent.MOUSE_PRESSED, handle, 1);
            mouse(MouseEvent.MOUSE_DRAGGED, new Point2D.Double(handle.getX() + 10, handle.getY()), 0);
            mouse(MouseEvent.MOUSE_DRAGGED, new Point2D.Double(handle.getX() + 30, handle.getY()), 0);
            mouse(MouseEvent.MOUSE_RELEASED, new Point2D.Double(handle.getX() + 30, handle.getY()), 1);
            // The width must grow by the 30-pixel drag, to within 4 pixels.
            assertEquals(width + 30, style.getBounds().width, 4);
        });
    }

    @Test
    void aDraggedLabelKeepsThePlaceWhereItWasGrabbed() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            command("single-selection");
            sheet().getSelection().clear();
            IPointObject a = point(-6, -3);
            a.setLabel("ABCDEFGH");
            rus.sketchpad.model.ILabelObject label = ComponentFactory.createLabel(sheet());
            // The label is attached to a at (-6,-2); the last argument, 10, is passed as it is.
            a.stickLabel(label, new Vector2D(-6, -2), 10);
            sheet().getRootFrame().addObject(label);
            Vector2D before = label.getOrigin();
            // grabbed near the left end of the text, away from the origin in its middle, then
            // dragged off and back to the same place
            Rectangle2D bounds = app.label.LabelObject.getScreenLabelBounds(label);
            // The grab point is 3 pixels inside the left edge of the label's screen bounds, away
            // from its origin.
            Point2D grab = new Point2D.Double(bounds.getX() + 3, bounds.getCenterY());
            mouse(MouseEvent.MOUSE_PRESSED, grab, 1);
            mouse(MouseEvent.MOUSE_DRAGGED, new Point2D.Double(grab.getX() + 10, grab.getY()), 0);
            // Dragging off and back to the grab point must leave the label where it started, so
            // the offset between the grab and the origin is kept.
            mouse(MouseEvent.MOUSE_DRAGGED, grab, 0);
            mouse(MouseEvent.MOUSE_RELEASED, grab, 1);
            assertEquals(before.x, label.getOrigin().x, 1e-6);
            assertEquals(before.y, label.getOrigin().y, 1e-6);
        });
    }

    @Test
    void deleteFollowsTheSelectionOfThePageShown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            IWorkbook workbook = application.getWorkbook();
            IPointObject a = point(-7, -5);
            // The point is selected on the first sheet only.
            sheet().getSelection().add(a);
            ISheet second = workbook.createSheet();
            workbook.addSheet(second);
            try {
                workbook.setActiveSheet(second);
                // The second sheet's selection is empty, so delete must be disabled even though
                // the first sheet still has a selection.
                assertFalse(application.getViewManager().getCommandManager().getCommand("delete").isEnabled());
            } finally {
                // The clean-up removes the second sheet, clears the selection and takes the point
                // off the first sheet, whether the check passed or not.
                workbook.removeSheet(second);
                sheet().getSelection().remove(a);
                sheet().getRootFrame().removeObject(a);
            }
        });
    }
}
