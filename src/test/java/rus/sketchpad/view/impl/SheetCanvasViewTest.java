package rus.sketchpad.view.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

import angle.ThreePointsGlue;
import circle.TwoPointCircleGlue;
import frame.FrameEmptyGlue;
import frame.FrameFactory;
import frame.FrameObjectImpl;
import rus.sketchpad.gui.SketchpadCanvas;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.SimpleButtonObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.storage.ApplicationSettings;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.NestedSpace;
import sheet.SheetFixture;

/**
 * Paints a sheet through its canvas view, as the canvas component does, and finds each object's
 * pixels where its coordinates put it on the screen.
 */
class SheetCanvasViewTest {

    @Test
    void pointSegmentAndCircleArePaintedWhereTheirCoordinatesSay() throws Exception {
        SheetFixture fixture = new SheetFixture(new Rectangle(-150, -150, 300, 300));
        IPointObject a = fixture.point(-80, -60), b = fixture.point(40, -60);
        fixture.line(LineVariant.SEGMENT, a, b);
        IPointObject centre = fixture.point(30, 40);
        ICircleObject circle = ComponentFactory.createCircle(fixture.sheet);
        circle.setGlue(new TwoPointCircleGlue(centre, fixture.point(30, 90)));
        fixture.add(circle);
        IPointObject alone = fixture.point(-90, 90);

        BufferedImage image = paint(fixture);

        ISpace space = fixture.sheet.getRootFrame().getSpace();
        Color background = fixture.sheet.getSettings().getBackgroundColor();
        assertTrue(inked(image, space.toScreen(alone.getVector()), background), "point");
        assertTrue(inked(image, space.toScreen(new Vector2D(-20, -60)), background), "segment");
        assertTrue(inked(image, space.toScreen(new Vector2D(-20, 40)), background), "circle");
        assertTrue(!inked(image, space.toScreen(new Vector2D(80, -60)), background), "beyond the segment");
        assertTrue(!inked(image, space.toScreen(new Vector2D(10, 60)), background), "inside the circle");
    }

    @Test
    void aPlotFrameAndAnAngleTakeTheShippedDefaults() throws Exception {
        SheetFixture fixture = new SheetFixture(new Rectangle(-150, -150, 300, 300));
        ISpace space = fixture.sheet.getRootFrame().getSpace();
        // as the plot tools make a frame: in the root frame's space, then set up by the frame template
        FrameObjectImpl frame = new FrameObjectImpl((FrameFactory) fixture.registry.getFactory("component-frame"), "frame",
                "", new Rectangle(-100, -100, 200, 200), space, fixture.sheet.getScriptingContext(), null, null);
        frame.setGlue(new FrameEmptyGlue());
        fixture.add(frame);
        fixture.sheet.getWorkbook().getConstructionDefaults().getFrameTemplate().setup(frame);
        assertEquals(30, frame.getSpace().scaleToScreen(1, 1).width, 1e-9, "screen pixels per unit");

        IPointObject vertex = fixture.point(-120, -120);
        IAngleObject angle = ComponentFactory.createAngle(fixture.sheet);
        angle.setGlue(new ThreePointsGlue(fixture.point(-50, -120), vertex, fixture.point(-120, -50)));
        fixture.add(angle);
        Point2D at = space.toScreen(vertex.getVector());
        // the innermost arc, 20 pixels from the vertex, halfway between the sides
        Point2D onArc = new Point2D.Double(at.getX() + 20 * Math.sqrt(.5), at.getY() - 20 * Math.sqrt(.5));
        assertTrue(inked(paint(fixture), onArc, fixture.sheet.getSettings().getBackgroundColor()), "arc");
    }

    @Test
    void aButtonIsPaintedWithTheButtonBorderOfTheShippedTemplate() throws Exception {
        SheetFixture fixture = new SheetFixture(new Rectangle(-150, -150, 300, 300));
        // as the button tool makes it: at the logical top-left corner, 80 by 30 screen pixels
        SimpleButtonObject button = ComponentFactory.createButton(fixture.sheet, new Vector2D(-100, 100),
                new Dimension(80, 30), "OK");
        fixture.add(button);
        Point2D corner = fixture.sheet.getRootFrame().getSpace().toScreen(button.getOrigin());
        // the middle of the bottom edge, where a button border draws its shadow
        Point2D edge = new Point2D.Double(corner.getX() + 40, corner.getY() + 29);
        assertTrue(inked(paint(fixture), edge, fixture.sheet.getSettings().getBackgroundColor()), "button border");
    }

    @Test
    void fittingTheCanvasGrowsThePageInTheUnitsOfTheRootFrame() throws Exception {
        SheetFixture fixture = new SheetFixture(new Rectangle(-150, -150, 300, 300));
        // as the shipped page template (and the zoom tool) do: 30 screen pixels in a root frame unit
        ((NestedSpace) fixture.sheet.getRootFrame().getSpace()).setScale(1 / 30d);
        fixture.point(8, 0); // 240 pixels right of the centre, beyond the 300 pixel page
        SheetCanvasView view = new SheetCanvasView(fixture.sheet, new ApplicationSettings(fixture.settings), false);
        SketchpadCanvas canvas = new SketchpadCanvas();
        new JScrollPane(canvas);
        view.setCanvas(canvas);

        ModelHelpers.normalizeCanvasSize(fixture.sheet, view);

        // the frame [-5, 5] grows to [-5.5, 8.5] units: 14 units of 30 pixels
        assertEquals(420, fixture.sheet.getScreenSize().getWidth(), 1);
    }

    /** Paints the sheet through its canvas view, as the canvas component does. */
    private static BufferedImage paint(SheetFixture fixture) {
        SheetCanvasView view = new SheetCanvasView(fixture.sheet, new ApplicationSettings(fixture.settings), false);
        SketchpadCanvas canvas = new SketchpadCanvas();
        view.setCanvas(canvas);
        canvas.setSize(canvas.getPreferredSize());
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        canvas.paint(g);
        g.dispose();
        return image;
    }

    /** Whether a pixel within one of the point differs from the background. */
    private static boolean inked(BufferedImage image, Point2D at, Color background) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                int x = (int) Math.round(at.getX()) + dx, y = (int) Math.round(at.getY()) + dy;
                if ((image.getRGB(x, y) & 0xFFFFFF) != (background.getRGB() & 0xFFFFFF)) return true;
            }
        }
        return false;
    }
}
