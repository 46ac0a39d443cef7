package rus.sketchpad.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.pietschy.command.CommandManager;

import app.applet.export.AppletExporter;
import app.filefilter.ClassPathResource2;

import rus.sketchpad.control.Controller;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.gui.initializers.IProgramInitializer;
import rus.sketchpad.gui.initializers.impl.DesktopSpringInitializer;
import rus.sketchpad.helpers.Resource;
import rus.sketchpad.view.SketchpadViews;

/**
 * The program's start: the desktop context gives the main window with its menus, toolbars and the
 * canvas of the active page, and a tool chosen from the commands builds on the canvas; the applet
 * shows the same panel.
 */
class ProgramStartTest {

    @Test
    void desktopContextGivesTheMainWindowWhoseToolsWork() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            final IProgramInitializer context = new DesktopSpringInitializer();
            try {
                context.doInitialize(new Properties());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            final SketchpadFrame frame = (SketchpadFrame) context.getBean("main-frame");
            final IApplicationGlobal application = (IApplicationGlobal) context.getBean("application");
            try {
                assertSame(application, SketchpadApplication.getApplication());
                assertSame(frame, SwingFormUtils.getRootFrame());
                assertSame(context.getBean("workbook"), application.getWorkbook());
                assertEquals(1, application.getWorkbook().getSheets().size());
                assertNotNull(application.getViewManager().getViewCanvas());

                final CommandManager commands = application.getViewManager().getCommandManager();
                assertEquals(commands.getGroup("mainmenu").getMemberCount(), frame.getJMenuBar().getMenuCount());
                assertTrue(count(frame.getContentPane(), JToolBar.class) >= 2);

                // a point tool puts a point where the canvas is clicked, then the selection tool
                // takes the input back; pinned, the point tool stays
                final IActionDispatcher dispatcher = application.getActionDispatcher();
                commands.getCommand("component-point").execute();
                assertEquals("component-point", ((Controller) dispatcher.peekUserActionListener()).getTypeID());
                click(application, dispatcher, 100, 100);
                assertEquals(1, application.getWorkbook().getActiveSheet().getRootFrame().getObjects().size());
                assertEquals("default", ((Controller) dispatcher.peekUserActionListener()).getTypeID());

                commands.getCommand("component-point").execute();
                dispatcher.pinActiveController(true);
                click(application, dispatcher, 200, 150);
                assertEquals(2, application.getWorkbook().getActiveSheet().getRootFrame().getObjects().size());
                assertEquals("component-point", ((Controller) dispatcher.peekUserActionListener()).getTypeID());
            } finally {
                frame.dispose();
            }
        });
    }

    /** An applet inited by a host page that gives it no parameters. */
    private static SketchpadApplet startApplet() {
        final SketchpadApplet applet = new SketchpadApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        applet.init();
        return applet;
    }

    @Test
    void appletShowsTheMainPanelWithItsToolbars() throws Exception {
        final SketchpadApplet applet = startApplet();

        assertSame(applet.mainPanel, applet.getContentPane().getComponent(0));
        assertSame(applet.application, SketchpadApplication.getApplication());
        assertNotNull(applet.application.getViewManager().getViewCanvas());
        assertTrue(count(applet.mainPanel, JToolBar.class) >= 2);
    }

    @Test
    void appletPutsTheToolbarsOfExportedAppletCommandsOnTheirSides() throws Exception {
        final SketchpadApplet applet = startApplet();
        // the applet commands as File > Applet commands hands them to the workbook
        final Resource definition = new ClassPathResource2("/rus/sketchpad/gui/commands-definition.xml");
        final AppletExporter exporter = new AppletExporter(definition, new ClassPathResource2("/rus/sketchpad/gui/commands-layout.xml"),
                SketchpadViews.mergeCommandFiles(definition, new ClassPathResource2("/rus/sketchpad/gui/commands-layout.applet.xml")).getRootElement(),
                applet.application.getWorkbook().getMacroLibrary());
        SwingUtilities.invokeAndWait(() -> applet.application.getWorkbook().setCommandsElement(
                exporter.getNestedConfig().exportXml(exporter.getMenuNode(), exporter.getToolbarsNode())));

        final Set<Object> sides = new HashSet<>();
        for (Component panel : applet.mainPanel.getComponents()) {
            for (Component toolbar : ((Container) panel).getComponents()) {
                if (toolbar instanceof JToolBar && ((Container) panel).getLayout() instanceof BorderLayout) {
                    sides.add(((BorderLayout) ((Container) panel).getLayout()).getConstraints(toolbar));
                }
            }
        }
        assertTrue(sides.containsAll(Arrays.asList(BorderLayout.NORTH, BorderLayout.WEST)), sides.toString());
    }

    private static void click(IApplicationGlobal application, IActionDispatcher dispatcher, int x, int y) {
        final Component canvas = application.getViewManager().getViewCanvas().getComponent();
        dispatcher.getMouseListener().mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0,
                InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        dispatcher.getMouseListener().mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0,
                0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    private static int count(Component component, Class type) {
        int n = type.isInstance(component) ? 1 : 0;
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                n += count(child, type);
            }
        }
        return n;
    }

    @Test
    void appletGivesTheProgramTheFrameThatHoldsItAsRootFrame() {
        // messages on the root frame, such as a construction that can't be loaded, need an owner
        final JFrame frame = new JFrame();
        try {
            final SketchpadApplet applet = new SketchpadApplet();
            frame.getContentPane().add(applet);
            applet.init();
            assertSame(frame, SwingFormUtils.getRootFrame());
        } finally {
            frame.dispose();
        }
    }
}
