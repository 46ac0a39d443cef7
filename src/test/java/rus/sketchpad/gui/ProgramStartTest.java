/*
 * Checks both ways the program can start: as a desktop program built from its context, and as an
 * applet inited by a stub that supplies nothing. The desktop test reads the frame and application
 * beans from the context and compares them with what the program's static getters return. The
 * applet tests share startApplet, and the count helper walks a component tree to count toolbars.
 * The export test builds a commands element with AppletExporter and gives it to the workbook on
 * the event thread. It then checks that the toolbars in the main panel are exactly the members of
 * the exported "toolbars" group, each on its expected side.
 */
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
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.pietschy.command.CommandManager;

import app.applet.export.AppletExporter;
import app.filefilter.ClassPathResource2;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.gui.initializers.IProgramInitializer;
import rus.sketchpad.gui.initializers.impl.DesktopSpringInitializer;
import rus.sketchpad.helpers.Resource;
import rus.sketchpad.view.SketchpadViews;

/**
 * The program's start: the desktop context gives the main window with its menus, toolbars and the
 * canvas of the active page; the applet shows the same panel.
 */
class ProgramStartTest {

    @Test
    void desktopContextGivesTheMainWindow() throws Exception {
        // Swing components are built and read on the event thread; invokeAndWait blocks the test
        // until the block ends, and an exception thrown inside reaches the test wrapped in an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            final IProgramInitializer context = new DesktopSpringInitializer();
            try {
                // doInitialize throws checked exceptions, which a Runnable cannot throw, so they
                // are rethrown as IllegalStateException.
                context.doInitialize(new Properties());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The bean names "main-frame", "application" and "workbook" must match the names the
            // desktop context defines.
            final SketchpadFrame frame = (SketchpadFrame) context.getBean("main-frame");
            final IApplicationGlobal application = (IApplicationGlobal) context.getBean("application");
            try {
                // The context's application bean must be the same object the static getter
                // returns, so code that reaches it statically sees the same state.
                assertSame(application, SketchpadApplication.getApplication());
                assertSame(frame, SwingFormUtils.getRootFrame());
                assertSame(context.getBean("workbook"), application.getWorkbook());
                // A freshly started program holds exactly one sheet.
                assertEquals(1, application.getWorkbook().getSheets().size());
                assertNotNull(application.getViewManager().getViewCanvas());

                final CommandManager commands = application.getViewManager().getCommandManager();
                // Each member of the "mainmenu" command group must give one menu of the frame's
                // menu bar, so the two counts are equal.
                assertEquals(commands.getGroup("mainmenu").getMemberCount(), frame.getJMenuBar().getMenuCount());
                // count searches the whole tree under the content pane, so toolbars nested in
                // inner panels are counted too.
                assertTrue(count(frame.getContentPane(), JToolBar.class) >= 2);
            } finally {
                // Disposing in finally closes the window even when an assertion fails, so it does
                // not outlive the test.
                frame.dispose();
            }
        });
    }

    /** An applet inited by a host page that gives it no parameters. */
    private static SketchpadApplet startApplet() {
        // The applet runs without a browser: the stub answers every query with null or does
        // nothing, so init runs as it would on a page with no parameters, document base or
        // context.
        final SketchpadApplet applet = new SketchpadApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        // init is called directly, as a host would call it, before the callers look at the result.
        applet.init();
        return applet;
    }

    @Test
    void appletShowsTheMainPanelWithItsToolbars() throws Exception {
        final SketchpadApplet applet = startApplet();

        // The main panel must be the first child of the applet's content pane.
        assertSame(applet.mainPanel, applet.getContentPane().getComponent(0));
        assertSame(applet.application, SketchpadApplication.getApplication());
        assertNotNull(applet.application.getViewManager().getViewCanvas());
        assertTrue(count(applet.mainPanel, JToolBar.class) >= 2);
    }

    @Test
    void appletPutsTheToolbarsOfExportedAppletCommandsOnTheirSides() throws Exception {
        // Each call builds a new applet, so the test does not share state with the other applet
        // test through its own instance.
        final SketchpadApplet applet = startApplet();
        // the applet commands as File > Applet commands hands them to the workbook
        final Resource definition = new ClassPathResource2("/rus/sketchpad/gui/commands-definition.xml");
        // The exporter receives the command definitions, the desktop layout, the definitions
        // merged with the applet layout (as a root element), and the workbook's macro library.
        final AppletExporter exporter = new AppletExporter(definition, new ClassPathResource2("/rus/sketchpad/gui/commands-layout.xml"),
                SketchpadViews.mergeCommandFiles(definition, new ClassPathResource2("/rus/sketchpad/gui/commands-layout.applet.xml")).getRootElement(),
                applet.application.getWorkbook().getMacroLibrary());
        // exportXml combines the exporter's menu and toolbar nodes into the single commands
        // element that the workbook will hold.
        final Element commands = exporter.getNestedConfig().exportXml(exporter.getMenuNode(), exporter.getToolbarsNode());
        // The workbook is changed on the event thread, so any updates this makes to the shown
        // components also run there.
        SwingUtilities.invokeAndWait(() -> applet.application.getWorkbook().setCommandsElement(commands));

        // the toolbars shown are the exported ones, each on the side its group names
        final Map<String, Object> shown = new HashMap<>();
        // Only two levels are searched: the children of the main panel and their children. A
        // toolbar's side is recorded only when its parent uses a BorderLayout, and the map is
        // keyed by toolbar name.
        for (Component panel : applet.mainPanel.getComponents()) {
            for (Component toolbar : ((Container) panel).getComponents()) {
                if (toolbar instanceof JToolBar && ((Container) panel).getLayout() instanceof BorderLayout) {
                    shown.put(toolbar.getName(), ((BorderLayout) ((Container) panel).getLayout()).getConstraints(toolbar));
                }
            }
        }
        // These are the command ids of the members of the "toolbars" group, in document order.
        final List<String> toolbars = new ArrayList<>();
        // In this JDOM API getChildren returns a raw list, which is why each item is cast to
        // Element.
        for (Object group : commands.getChildren("group")) {
            if ("toolbars".equals(((Element) group).getAttributeValue("id"))) {
                for (Object member : ((Element) group).getChild("members").getChildren("member")) {
                    toolbars.add(((Element) member).getAttributeValue("command-id"));
                }
            }
        }
        // The first exported toolbar must sit NORTH and the second WEST, with no other named
        // toolbar shown. Map equality ignores order, and Map.of throws if the two ids are equal.
        assertEquals(Map.of(toolbars.get(0), BorderLayout.NORTH, toolbars.get(1), BorderLayout.WEST), shown);
    }

    /**
     * count adds one for the component itself if it has the given type, then the counts of all its
     * descendants. For example, a panel holding two toolbars gives 0 + 1 + 1 = 2.
     */
    private static int count(Component component, Class type) {
        int n = type.isInstance(component) ? 1 : 0;
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                n += count(child, type);
            }
        }
        return n;
    }

    /**
     * The applet is placed in a frame before init, so init can find that frame among its
     * ancestors.
     */
    @Test
    void appletGivesTheProgramTheFrameThatHoldsItAsRootFrame() {
        // messages on the root frame, such as a construction that can't be loaded, need an owner
        final JFrame frame = new JFrame();
        try {
            final SketchpadApplet applet = new SketchpadApplet();
            frame.getContentPane().add(applet);
            applet.init();
            // The root frame must be exactly the frame that holds the applet.
            assertSame(frame, SwingFormUtils.getRootFrame());
        } finally {
            // The frame is disposed in finally so it is released even if the assertion fails.
            frame.dispose();
        }
    }
}
