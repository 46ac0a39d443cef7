/*
 * Checks, on one desktop program started once for the whole class, that importing an applet page
 * builds a construction on the sheet and that the sheet exports to PNG and EPS. Every sheet access
 * runs on the Swing event thread through invokeAndWait. The main test drives the import and export
 * controllers through the application's action dispatcher, then reads the written files back to
 * check pixels and PostScript text. The other tests hand construction strings straight to a
 * SketchImporter to check its import log, partial imports, parse error positions and the
 * workbook's commands element.
 */
package rus.sketchpad.control.impl.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.RunningDesktop;
import rus.sketchpad.helpers.gsp.jsp.importer.SketchImporter;
import rus.sketchpad.helpers.gsp.jsp.parser.ParseException;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

/**
 * File > Import of an applet page builds its construction on the sheet; File > Export as image
 * writes the sheet as PNG and as EPS.
 */
class ImportExportTest {

    /**
     * JUnit injects a new temporary directory for each test, so exported files never collide
     * between tests.
     */
    @TempDir
    Path folder;

    /**
     * Static so that one program serves every test; it is set in startProgram and stopped in
     * stopProgram.
     */
    private static RunningDesktop program;
    private static IApplicationGlobal application;

    @BeforeAll
    static void startProgram() throws Exception {
        program = RunningDesktop.start();
        application = program.application;
    }

    @AfterAll
    static void stopProgram() throws Exception {
        program.stop();
    }

    @Test
    void appletPageIsImportedAndTheSheetExportedAsPngAndEps() throws Exception {
        final File png = folder.resolve("sheet.png").toFile();
        final File eps = folder.resolve("sheet.eps").toFile();
        // The import and its checks share one event-thread task, so the sheet is read right after
        // the controller has finished with it.
        SwingUtilities.invokeAndWait(() -> {
            // The hint is the URL of a page resource next to this class; run wraps it in the
            // controller event.
            run(ImportController.TYPE_ID, ImportExportTest.class.getResource("applet-page.html"));
            final ISheet sheet = application.getWorkbook().getActiveSheet();
            final List objects = sheet.getRootFrame().getObjects();
            // of keeps the sheet's list order, so taking points 0 and 1 as A and B depends on the
            // order in which the import adds them.
            final List points = of(objects, IPointObject.class);
            final IPointObject a = (IPointObject) points.get(0);
            final IPointObject b = (IPointObject) points.get(1);
            assertEquals(Arrays.asList("A", "B"), Arrays.asList(a.getLabel(), b.getLabel()));
            final ILineObject segment = (ILineObject) of(objects, ILineObject.class).get(0);
            assertEquals(LineVariant.SEGMENT, segment.getLineVariant());
            assertTrue(segment.getParents().containsAll(points));
            final ICircleObject circle = (ICircleObject) of(objects, ICircleObject.class).get(0);
            // The radius must equal the distance between A and B within 1e-9.
            assertEquals(a.getVector().distance(b.getVector()), circle.getRadius(), 1e-9);
            // the calculation doubles the measured length of the segment
            final List measures = of(objects, TextObject.class);
            // value reads the first element of each text object's value array: the first measure
            // is the segment length, and the second must be exactly twice it.
            assertEquals(2 * value(measures.get(0)), value(measures.get(1)), 1e-9);
            assertEquals(a.getVector().distance(b.getVector()), value(measures.get(0)), 1e-9);
        });
        SwingUtilities.invokeAndWait(() -> {
            // The same controller gets each target file in turn, and the checks below expect PNG
            // in the first file and EPS in the second.
            run(ExportImageController.TYPE_ID, png);
            run(ExportImageController.TYPE_ID, eps);
        });
        // the page gives the sheet its size; the segment is red, the circle runs through (150, 50)
        final BufferedImage image = ImageIO.read(png);
        assertEquals(Arrays.asList(400, 300), Arrays.asList(image.getWidth(), image.getHeight()));
        // Pixel (5, 5) is taken as the background colour, on the assumption that nothing is drawn
        // there.
        final int background = image.getRGB(5, 5);
        // Masking with 0xffffff drops the alpha byte, so only the RGB value is compared with pure
        // red.
        assertEquals(0xff0000, image.getRGB(175, 150) & 0xffffff);
        // Either of two neighbouring rows passes, which allows the circle's edge to land on row 49
        // or row 50.
        assertTrue(image.getRGB(150, 49) != background || image.getRGB(150, 50) != background);
        assertNotEquals(background, image.getRGB(100, 150));
        // ISO-8859-1 maps every byte to exactly one character, so reading the file never fails on
        // bytes that are not ASCII.
        final String postScript = new String(Files.readAllBytes(eps.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(postScript.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
        assertTrue(postScript.contains("1.0 0.0 0.0 setrgbcolor"));
        // In the EPS the y coordinates are negated: the segment drawn on image row 150 appears at
        // y -150.
        assertTrue(postScript.contains("150.0 -150.0 moveto\n250.0 -150.0 lineto"));
        // The circle is written as Bézier curves, one of which ends at (150, -50), the mirrored
        // point of pixel (150, 50).
        assertTrue(postScript.contains("150.0 -50.0 curveto"));
    }

    @Test
    void statementsThatCanNotBeImportedAreSkippedAndLogged() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            final ISheet sheet = application.getWorkbook().createSheet();
            final SketchImporter importer = importInto(sheet,
                    "Point(10,10); Spiral(1); Segment(2,1); Calculate(0,0,'','A+')(1);");
            // the unknown statement, the segment on it, and the formula with an operand missing
            final List log = importer.getImportLog();
            // The log holds one entry per rejected statement, in construction order.
            assertEquals(3, log.size());
            assertTrue(((String) log.get(0)).startsWith("Spiral(1);"));
            assertTrue(((String) log.get(1)).startsWith("Segment(2,1);"));
            assertTrue(((String) log.get(2)).contains("No operand for \"+\" at position 2"));
            final List objects = sheet.getRootFrame().getObjects();
            assertEquals(1, of(objects, IPointObject.class).size());
            assertEquals(0, of(objects, ILineObject.class).size());
        });
    }

    @Test
    void aMeasureWhoseFormulaCanNotBeSetLeavesTheRestOfThePageImported() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            final ISheet sheet = application.getWorkbook().createSheet();
            // The Radius statement is the measure that fails; the last Point must still be
            // imported, so three points are expected.
            importInto(sheet, "Point(10,10); Point(40,10); Circle(1,2); Radius(3,0,0,'r = '); Point(20,20);");
            assertEquals(3, of(sheet.getRootFrame().getObjects(), IPointObject.class).size());
        });
    }

    @Test
    void aCommentLeftOpenAtTheEndOfTheConstructionIsAParseError() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            final SketchImporter importer = SketchImporter.createDefault();
            final ParseException error = assertThrows(ParseException.class, () -> {
                // Both load and importApplet sit inside the lambda, so a ParseException from
                // either one satisfies assertThrows.
                importer.load("<applet><param name=Construction value=\"Point(10,10); {open\"></applet>");
                importer.importApplet(application.getWorkbook().createSheet(), 0);
            });
            // The construction "Point(10,10); {open" is 19 characters long, so the error is
            // reported at the end of input, where the comment is still open.
            assertEquals(19, error.getPosition());
        });
    }

    @Test
    void theWorkbooksAppletCommandsLeaveTheEditorItsOwn() throws Exception {
        // OK in the export settings dialog gives the workbook the commands of the exported applet
        SwingUtilities.invokeAndWait(() -> {
            // The command manager is captured first, so assertSame shows that setting the commands
            // element does not replace it.
            final Object commands = application.getViewManager().getCommandManager();
            application.getWorkbook().setCommandsElement(new Element("commands"));
            assertSame(commands, application.getViewManager().getCommandManager());
            // Resets the element to null so that later tests, which share this workbook, do not
            // see it.
            application.getWorkbook().setCommandsElement(null);
        });
    }

    /** Imports an applet page with the given construction into the sheet, as its first page. */
    private static SketchImporter importInto(ISheet sheet, String construction) {
        // A new importer is made for each call, so its import log starts empty.
        final SketchImporter importer = SketchImporter.createDefault();
        try {
            // The construction is spliced into the value attribute without escaping, so it must
            // not contain a double quote.
            importer.load("<applet><param name=Construction value=\"" + construction + "\"></applet>");
            importer.importApplet(sheet, 0);
        } catch (Exception e) {
            // A Runnable lambda cannot throw checked exceptions from load or import, so they are
            // wrapped and the test fails with the cause attached.
            throw new IllegalStateException(e);
        }
        return importer;
    }

    private static void run(String controller, Object hint) {
        // The event has a null source; the hint travels as its third argument.
        application.getActionDispatcher().invokeActionController(new ActionControllerEvent(null, controller, hint));
    }

    /**
     * Builds a new raw list of the elements that are instances of type, in their original order;
     * the input list is left untouched.
     */
    private static List of(List objects, Class type) {
        final List result = new ArrayList();
        for (Object o : objects) {
            if (type.isInstance(o)) {
                result.add(o);
            }
        }
        return result;
    }

    private static double value(Object measure) {
        // Expects a TextObject whose value is an Object array with a Number at index 0; any other
        // shape throws ClassCastException.
        return ((Number) ((Object[]) ((TextObject) measure).getValue())[0]).doubleValue();
    }

    @Test
    void anExportedEpsEndsItsDocument() throws Exception {
        final File eps = folder.resolve("ended.eps").toFile();
        // Exports whatever sheet is active at that moment in the shared workbook.
        SwingUtilities.invokeAndWait(() -> run(ExportImageController.TYPE_ID, eps));
        final String postScript = new String(Files.readAllBytes(eps.toPath()), StandardCharsets.ISO_8859_1);
        // (?s) lets .* cross newlines, so the file must end with showpage on its own line followed
        // by %%EOF and nothing but whitespace; on failure the whole text is shown.
        assertTrue(postScript.matches("(?s).*\nshowpage\\s+%%EOF\\s*"), postScript);
    }
}
