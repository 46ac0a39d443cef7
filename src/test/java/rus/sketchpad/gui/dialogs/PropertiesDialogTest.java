/*
 * Opens the properties dialogs of one running desktop program, shared by every test: it is started
 * before all tests and stopped after them. Each test first creates and selects an object on the
 * event thread, or clicks it on the canvas, then opens a dialog through a command or a double
 * click. dialog() waits for the queued events and finds the showing dialog; find then locates its
 * widgets by name. After OK is clicked, a later block checks the object, and most tests then undo.
 * Objects from earlier tests stay on the shared sheet, so each test keeps a reference to the
 * object it made.
 */
package rus.sketchpad.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import locus.AbstractLocusGlue;
import locus.LocusFactory;
import locus.LocusObject;
import locus.PlotLocusGlue;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.CheckboxTitledPanel;
import rus.sketchpad.gui.components.expression.CalculatorPanel;
import rus.sketchpad.gui.RunningDesktop;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.EnumBorder;
import rus.sketchpad.view.styles.LineStyle;

/**
 * The properties dialogs of the desktop program, opened by its edit command and by a double click
 * on the canvas: they show the object's values, OK applies a change and undo takes it back.
 */
class PropertiesDialogTest {
    private static RunningDesktop program;
    private static IApplicationGlobal application;

    @BeforeAll
    static void start() throws Exception {
        program = RunningDesktop.start();
        application = program.application;
    }

    @AfterAll
    static void stop() throws Exception {
        program.stop();
    }

    private static ISheet sheet() {
        return program.sheet();
    }

    private static void command(String id) {
        program.command(id);
    }

    /**
     * Converts logical coordinates to screen pixels through the root frame's space, so clicks land
     * where objects are drawn.
     */
    private static Point2D screen(Vector2D v) {
        return sheet().getRootFrame().getSpace().toScreen(v);
    }

    /**
     * Sends a synthetic mouse event straight to the canvas. Only the press carries
     * BUTTON1_DOWN_MASK and the release carries no modifiers, as in a real click. Coordinates are
     * rounded to whole pixels: 120.6 becomes 121.
     */
    private static void mouse(int id, Point2D at, int clicks) {
        Component canvas = application.getViewManager().getViewCanvas().getComponent();
        canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(),
                id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
                (int) Math.round(at.getX()), (int) Math.round(at.getY()), clicks, false, MouseEvent.BUTTON1));
    }

    /**
     * A press followed by a release at the same point with the same click count. A double click is
     * sent as a second click with count 2.
     */
    private static void click(Point2D at, int clicks) {
        mouse(MouseEvent.MOUSE_PRESSED, at, clicks);
        mouse(MouseEvent.MOUSE_RELEASED, at, clicks);
    }

    /** The properties dialog now showing, once the events that build its form have run. */
    private static PropertiesEditorDialog dialog() throws Exception {
        // The empty runnable returns only after the events queued before it have run, including
        // those that build the dialog's form.
        SwingUtilities.invokeAndWait(() -> { });
        PropertiesEditorDialog found = null;
        // If more than one properties dialog is showing, the last one in the getWindows order is
        // returned.
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && window instanceof PropertiesEditorDialog) {
                found = (PropertiesEditorDialog) window;
            }
        }
        assertNotNull(found, "no properties dialog is showing");
        return found;
    }

    /**
     * Depth-first search by component name. A child is checked before its own children, the first
     * match is returned, and null means no component has that name.
     */
    private static Component find(Container container, String id) {
        for (Component child : container.getComponents()) {
            if (id.equals(child.getName())) {
                return child;
            }
            if (child instanceof Container) {
                Component inner = find((Container) child, id);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    @Test
    void pointDialogFromTheEditCommandMovesThePoint() throws Exception {
        // A one-element array lets the lambda store its result, because a local variable captured
        // by a lambda must be effectively final.
        IPointObject[] point = new IPointObject[1];
        SwingUtilities.invokeAndWait(() -> {
            command("single-selection");
            point[0] = ComponentFactory.createPoint(sheet());
            ComponentFactory.setFreeLocation(point[0], new Vector2D(1, 2));
            sheet().getRootFrame().addObject(point[0]);
            sheet().getSelection().clear();
            sheet().getSelection().add(point[0]);
            // edit-object opens the properties dialog for the single selected object.
            command("edit-object");
        });
        PropertiesEditorDialog dialog = dialog();
        SwingUtilities.invokeAndWait(() -> {
            assertSame(point[0], dialog.getTarget().getObject());
            JFormattedTextField x = (JFormattedTextField) find(dialog.getContentPane(), "$x");
            // The dialog must show the point's x of 1.0.
            assertEquals(1.0, ((Number) x.getValue()).doubleValue(), 1e-9);
            // setValue changes the field's value directly, without typing into it.
            x.setValue(4.0);
            ((JButton) find(dialog.getContentPane(), "btnOK")).doClick();
        });
        // The closed dialog commits its change as one undoable step.
        SwingUtilities.invokeAndWait(() -> {
            // OK must have closed the dialog.
            assertFalse(dialog.isShowing());
            assertEquals(4.0, point[0].getVector().x, 1e-9);

            command("undo-last");
            // One undo must restore x, and y must still be 2.0.
            assertEquals(1.0, point[0].getVector().x, 1e-9);
            assertEquals(2.0, point[0].getVector().y, 1e-9);
        });
    }

    @Test
    void circleDialogFromADoubleClickChangesTheLineType() throws Exception {
        ICircleObject[] circle = new ICircleObject[1];
        SwingUtilities.invokeAndWait(() -> {
            // With the two-point circle tool, the first click sets the center (-5, 0) and the
            // second the point (-2, 0), so the radius is 3.
            command("circle-two-points");
            click(screen(new Vector2D(-5, 0)), 1);
            click(screen(new Vector2D(-2, 0)), 1);
            // The loop keeps the last circle in the object list, which is the one just drawn.
            for (Object object : sheet().getRootFrame().getObjects()) {
                if (object instanceof ICircleObject) {
                    circle[0] = (ICircleObject) object;
                }
            }
            command("single-selection");
            // (-5, 3) is 3 above the center, a point on the circle. The first click selects the
            // circle and the second, with count 2, opens its dialog.
            click(screen(new Vector2D(-5, 3)), 1);
            click(screen(new Vector2D(-5, 3)), 2);
        });
        PropertiesEditorDialog dialog = dialog();
        SwingUtilities.invokeAndWait(() -> {
            assertSame(circle[0], dialog.getTarget().getObject());
            JComboBox lineType = (JComboBox) find(dialog.getContentPane(), "style.lineType");
            // A newly drawn circle starts with a normal line.
            assertEquals(LineType.NORMAL, lineType.getSelectedItem());
            lineType.setSelectedItem(LineType.DASHED);
            ((JButton) find(dialog.getContentPane(), "btnOK")).doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(LineType.DASHED, ((LineStyle) ((ICanvasObject) circle[0]).getStyle()).getLineType());

            command("undo-last");
            // Undo must bring the line type back to NORMAL.
            assertEquals(LineType.NORMAL, ((LineStyle) ((ICanvasObject) circle[0]).getStyle()).getLineType());
        });
    }

    @Test
    void calculationDialogTakesTheFormula() throws Exception {
        TextObject[] calculation = new TextObject[1];
        SwingUtilities.invokeAndWait(() -> {
            command("single-selection");
            // The object is created without a formula; the dialog's calculator supplies one.
            calculation[0] = ComponentFactory.createExpression(sheet());
            sheet().getRootFrame().addObject(calculation[0]);
            sheet().getSelection().clear();
            sheet().getSelection().add(calculation[0]);
            command("edit-object");
        });
        PropertiesEditorDialog dialog = dialog();
        SwingUtilities.invokeAndWait(() -> {
            // The calculator panel inside the dialog is found by its name, "$calculator".
            CalculatorPanel calculator = (CalculatorPanel) find(dialog.getContentPane(), "$calculator");
            calculator.setExpression("2*3+1");
            ((JButton) find(dialog.getContentPane(), "btnOK")).doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            ExpressionGlue glue = (ExpressionGlue) calculation[0].getGlue();
            assertEquals("2*3+1", glue.getScriptletSource().getSource());
            // The value is an array whose first element is the result: 2*3+1 = 7.
            assertEquals(7.0, ((Number) ((Object[]) calculation[0].getValue())[0]).doubleValue(), 1e-9);
        });
    }

    @Test
    void textDialogChangesFontAndBorderAsOneStep() throws Exception {
        TextObject[] text = new TextObject[1];
        SwingUtilities.invokeAndWait(() -> {
            command("single-selection");
            // A text object with the content "Hello" starts neither bold nor bordered, as the undo
            // checks confirm.
            text[0] = ComponentFactory.createTextWithContent(sheet(), "Hello");
            sheet().getRootFrame().addObject(text[0]);
            sheet().getSelection().clear();
            sheet().getSelection().add(text[0]);
            command("edit-object");
        });
        PropertiesEditorDialog dialog = dialog();
        SwingUtilities.invokeAndWait(() -> {
            ((JCheckBox) find(dialog.getContentPane(), "$bold")).doClick();
            ((CheckboxTitledPanel) find(dialog.getContentPane(), "$border")).getCheckbox().doClick();
            ((JButton) find(dialog.getContentPane(), "btnOK")).doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            ComponentStyle style = (ComponentStyle) text[0].getStyle();
            // One OK must apply both changes: a bold font and a BUTTON border.
            assertTrue(style.getFont().isBold());
            assertEquals(EnumBorder.BUTTON, style.getEnumBorder());

            // A single undo must take back both changes, which shows they were committed as one
            // step.
            command("undo-last");
            style = (ComponentStyle) text[0].getStyle();
            assertFalse(style.getFont().isBold());
            assertEquals(EnumBorder.EMPTY, style.getEnumBorder());
        });
    }

    @Test
    void locusDialogKeepsAResolutionInUnitsOfTheFrame() throws Exception {
        LocusObject[] plot = new LocusObject[1];
        SwingUtilities.invokeAndWait(() -> {
            command("single-selection");
            // A one-variable function gives the plot something to draw.
            ScalarFunction1 function = (ScalarFunction1) ComponentFactory.createFunction(sheet(), ComponentFactory.ONE_VARIABLE);
            sheet().getRootFrame().addObject(function);
            LocusFactory factory = (LocusFactory) application.getGlobalFactory().getFactory("component-locus");
            // The plot takes the factory's next uid on this sheet; its glue is set on the next
            // line.
            plot[0] = new LocusObject(factory, factory.createNextObjectUid(sheet()), null, null);
            plot[0].setGlue(new PlotLocusGlue(function));
            // The template found in the construction defaults gives the new plot its starting
            // setup before it is added to the sheet.
            factory.findTemplate(application.getConstructionDefaults(), plot[0]).setup(plot[0]);
            sheet().getRootFrame().addObject(plot[0]);
            sheet().getSelection().clear();
            sheet().getSelection().add(plot[0]);
            command("edit-object");
        });
        PropertiesEditorDialog dialog = dialog();
        SwingUtilities.invokeAndWait(() -> {
            ((JRadioButton) find(dialog.getContentPane(), "$units.logical")).doClick();
            ((JSpinner) find(dialog.getContentPane(), "$glue.resolution")).setValue(0.25);
            ((JButton) find(dialog.getContentPane(), "btnOK")).doClick();
        });
        // the plot is drawn again at the resolution chosen, not one tuned from the screen
        SwingUtilities.invokeAndWait(() -> {
            // getCurve makes the plot compute its curve, after which the resolution must still be
            // 0.25.
            plot[0].getCurve();
            assertEquals(0.25, ((AbstractLocusGlue) plot[0].getGlue()).getResolution(), 1e-9);
        });
    }

    @Test
    void pageSettingsDialogSetsThePageSize() throws Exception {
        // The page settings dialog is modal: it runs its own event loop inside this command.
        SwingUtilities.invokeLater(() -> command("sheet-settings"));
        // The command was queued with invokeLater because the modal dialog blocks the call that
        // opens it. dialog() can still find it, since the dialog's own event loop runs the empty
        // runnable.
        PropertiesEditorDialog dialog = dialog();
        try {
            SwingUtilities.invokeAndWait(() -> {
                JCheckBox byWindow = (JCheckBox) find(dialog.getContentPane(), "settings.sizeByWindow");
                // A new page is sized by the window; clicking the box turns that off before a
                // width and height are set.
                assertTrue(byWindow.isSelected());
                byWindow.doClick();
                ((JSpinner) find(dialog.getContentPane(), "$width")).setValue(500);
                ((JSpinner) find(dialog.getContentPane(), "$height")).setValue(400);
                ((JButton) find(dialog.getContentPane(), "btnOK")).doClick();
            });
        } finally {
            // Disposing the dialog in finally ends its modal loop even if a check fails, so the
            // queued command can return.
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
        SwingUtilities.invokeAndWait(() -> {
            // A tolerance of one pixel allows for rounding of the page size.
            assertEquals(500.0, sheet().getScreenSize().getWidth(), 1.0);
            assertEquals(400.0, sheet().getScreenSize().getHeight(), 1.0);

            // sized by the window again, the page takes the size the window gives it now
            command("undo-last");
            assertTrue(sheet().getSettings().isSizeByWindow());
            // After undo the page follows the window again, so its size must equal the size of the
            // viewport that holds the canvas.
            Component viewport = SwingUtilities.getAncestorOfClass(JViewport.class,
                    application.getViewManager().getViewCanvas().getComponent());
            assertEquals(viewport.getWidth(), sheet().getScreenSize().getWidth(), 1.0);
            assertEquals(viewport.getHeight(), sheet().getScreenSize().getHeight(), 1.0);
        });
    }

    @Test
    void constructionDefaultsDialogStaysOnItsFirstAndLastPage() throws Exception {
        // The defaults dialog is modal like the page settings one.
        SwingUtilities.invokeLater(() -> command("construction-defaults"));
        PropertiesEditorDialog dialog = dialog();
        try {
            SwingUtilities.invokeAndWait(() -> {
                // The dialog is expected to open on its first page, so Previous must leave index
                // 0. On the last page, Next must stay there: neither end wraps around.
                JComboBox pages = (JComboBox) find(dialog.getContentPane(), "$cmbPages");
                ((JButton) find(dialog.getContentPane(), "$btnPrevious")).doClick();
                assertEquals(0, pages.getSelectedIndex());
                pages.setSelectedIndex(pages.getItemCount() - 1);
                ((JButton) find(dialog.getContentPane(), "$btnNext")).doClick();
                assertEquals(pages.getItemCount() - 1, pages.getSelectedIndex());
            });
        } finally {
            // The dialog is disposed in finally so its modal loop ends and later tests are not
            // blocked.
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
    }
}
