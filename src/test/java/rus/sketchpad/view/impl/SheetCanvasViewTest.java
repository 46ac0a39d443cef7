package rus.sketchpad.view.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import circle.TwoPointCircleGlue;
import rus.sketchpad.gui.SketchpadCanvas;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.storage.ApplicationSettings;
import rus.sketchpad.view.ISpace;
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

        SheetCanvasView view = new SheetCanvasView(fixture.sheet, new ApplicationSettings(fixture.settings), false);
        SketchpadCanvas canvas = new SketchpadCanvas();
        view.setCanvas(canvas);
        canvas.setSize(canvas.getPreferredSize());
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        canvas.paint(g);
        g.dispose();

        ISpace space = fixture.sheet.getRootFrame().getSpace();
        Color background = fixture.sheet.getSettings().getBackgroundColor();
        assertTrue(inked(image, space.toScreen(alone.getVector()), background), "point");
        assertTrue(inked(image, space.toScreen(new Vector2D(-20, -60)), background), "segment");
        assertTrue(inked(image, space.toScreen(new Vector2D(-20, 40)), background), "circle");
        assertTrue(!inked(image, space.toScreen(new Vector2D(80, -60)), background), "beyond the segment");
        assertTrue(!inked(image, space.toScreen(new Vector2D(10, 60)), background), "inside the circle");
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
