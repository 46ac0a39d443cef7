/*
 * Builds small constructions on a fresh sheet from SheetFixture. Free points come from the
 * fixture, and most dependants are empty objects from ComponentFactory that are given a glue and
 * then added. Tests check computed positions, radii, areas or values. Most then move a free point
 * with ComponentFactory.setFreeLocation and check that the dependants were recomputed.
 */
package glue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.polygon.PolygonGlue;
import circle.ThreePointCircleGlue;
import circle.TwoPointCircleGlue;
import glue.vertices.RegularPolygonVerticesGlue;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.GlueFactory;
import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.geom.cag.AreaObject;
import rus.sketchpad.model.impl.geom.cag.CAGOperation;
import rus.sketchpad.model.impl.geom.cag.CagGlue;
import rus.sketchpad.model.impl.geom.cag.CircleGlue;
import rus.sketchpad.model.impl.geom.lines.LineObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.ThreePointsBisectorGlue;
import sheet.SheetFixture;

/**
 * Builds constructions with the factories and glues the tools use, moves a free point and checks
 * that the dependants follow.
 */
class GeometryConstructionTest {
    /**
     * Tolerance for comparing computed doubles with exact expectations such as sqrt(5) or 4/3.
     */
    private static final double EPS = 1e-9;

    private SheetFixture fixture;
    private ISheet sheet;

    @BeforeEach
    void setUp() throws Exception {
        fixture = new SheetFixture(new Rectangle(-1, -1, 2, 2));
        sheet = fixture.sheet;
    }

    private <T extends ICanvasObject> T add(T object) {
        return fixture.add(object);
    }

    private IPointObject point(double x, double y) {
        return fixture.point(x, y);
    }

    private ILineObject line(LineVariant variant, IPointObject a, IPointObject b) {
        return fixture.line(variant, a, b);
    }

    /**
     * Checks for null first, so a dependant without a location fails plainly rather than with a
     * NullPointerException.
     */
    private static void assertAt(double x, double y, Vector2D actual) {
        assertNotNull(actual);
        assertEquals(x, actual.x, EPS);
        assertEquals(y, actual.y, EPS);
    }

    @Test
    void intersectionOfTwoLinesFollowsAMovedPoint() {
        IPointObject a = point(0, 0), b = point(2, 2);
        ILineObject ab = line(LineVariant.LINE, a, b);
        ILineObject cd = line(LineVariant.LINE, point(0, 2), point(2, 0));
        IPointObject[] crossing = GlueFactory.createIntersectionPoints(sheet, ab, cd);
        assertEquals(1, crossing.length);
        add(crossing[0]);
        // The lines y = x and y = 2 - x cross at (1, 1).
        assertAt(1, 1, crossing[0].getVector());

        // y = x/2 meets y = 2 - x at x = 4/3
        ComponentFactory.setFreeLocation(b, new Vector2D(4, 2));
        assertAt(4 / 3.0, 2 / 3.0, crossing[0].getVector());
    }

    @Test
    void segmentsThatDoNotReachEachOtherHaveNoCrossing() {
        ILineObject ab = line(LineVariant.SEGMENT, point(0, 0), point(1, 1));
        ILineObject cd = line(LineVariant.SEGMENT, point(3, 0), point(4, -1));
        // The carrying lines y = x and y = 3 - x still meet at (1.5, 1.5). That lies beyond both
        // segments, which end at x = 1 and start at x = 3, so the point is created yet invalid.
        IPointObject crossing = add(GlueFactory.createIntersectionPoints(sheet, ab, cd)[0]);
        assertFalse(crossing.isValid());
    }

    @Test
    void circleThroughThreePointsAndItsCentreFollowAMovedPoint() {
        IPointObject a = point(1, 0), b = point(-1, 0), c = point(0, 1);
        ICircleObject circle = ComponentFactory.createCircle(sheet);
        circle.setGlue(new ThreePointCircleGlue(a, b, c));
        add(circle);
        IPointObject centre = ComponentFactory.createPoint(sheet);
        centre.setGlue(new ThreePointsCircleCenterGlue(a, b, c));
        add(centre);
        // The three points lie on the unit circle, so the centre is the origin and the radius is
        // 1.
        assertAt(0, 0, circle.getCenter());
        assertEquals(1, circle.getRadius(), EPS);

        ComponentFactory.setFreeLocation(a, new Vector2D(3, 0));
        // With a at (3, 0) the centre sits at x = 1, midway between a and b. Equal distances to b
        // and c give y = -1, and the radius is sqrt(4 + 1).
        assertAt(1, -1, circle.getCenter());
        assertEquals(Math.sqrt(5), circle.getRadius(), EPS);
        assertAt(1, -1, centre.getVector());
    }

    @Test
    void midpointOfASegmentFollowsItsEnd() {
        IPointObject a = point(0, 0), b = point(4, 2);
        ILineObject ab = line(LineVariant.SEGMENT, a, b);
        IPointObject middle = ComponentFactory.createPoint(sheet);
        // Parameter 0.5 fixes the point halfway from a to b, giving (2, 1) now and (3, 2) after b
        // moves to (6, 4).
        middle.setGlue(new CurveFixedGlue(ab, 0.5));
        add(middle);
        assertAt(2, 1, middle.getVector());

        ComponentFactory.setFreeLocation(b, new Vector2D(6, 4));
        assertAt(3, 2, middle.getVector());
    }

    @Test
    void pointOnACurveSlidesAlongItWhenDragged() {
        ILineObject ab = line(LineVariant.SEGMENT, point(0, 0), point(4, 0));
        IPointObject p = ComponentFactory.createPoint(sheet);
        ComponentFactory.attachToCurve(p, ab, new Vector2D(1, 3));
        add(p);
        // Attaching near (1, 3) puts the point at its foot on the segment, (1, 0).
        assertAt(1, 0, p.getVector());

        Vector2D moved = p.move(new Vector2D(1, 5));
        // Adding the drag (1, 5) to (1, 0) gives (2, 5). Only the part along the segment is kept,
        // so the point lands on (2, 0).
        assertAt(1, 0, moved);
        assertAt(2, 0, p.getVector());
    }

    @Test
    void regularHexagonOnASide() {
        IPointObject a = point(0, 0), b = point(1, 0);
        List<IPointObject> vertices = new ArrayList<IPointObject>(Arrays.asList(a, b));
        for (int i = 2; i < 6; i++) {
            IPointObject vertex = ComponentFactory.createPoint(sheet);
            // Vertex i of a regular 6-gon on side ab, numbered on after a = 0 and b = 1 and
            // turning counterclockwise.
            vertex.setGlue(new RegularPolygonVerticesGlue(a, b, i, 6));
            vertices.add(add(vertex));
        }
        IFilledPolygonObject hexagon = ComponentFactory.createFilledPolygon(sheet);
        hexagon.setGlue(new PolygonGlue(vertices));
        add(hexagon);
        double h = Math.sqrt(3) / 2;
        assertAt(1.5, h, vertices.get(2).getVector());
        assertAt(1, 2 * h, vertices.get(3).getVector());
        assertAt(0, 2 * h, vertices.get(4).getVector());
        assertAt(-0.5, h, vertices.get(5).getVector());
        assertTrue(hexagon.area().contains(0.5, h));

        ComponentFactory.setFreeLocation(b, new Vector2D(2, 0));
        // Doubling the side scales every vertex about a, so vertex 3 goes from (1, 2h) to (2, 4h).
        // The area now covers (1, 3h), which lies above the old top edge at 2h.
        assertAt(2, 4 * h, vertices.get(3).getVector());
        assertTrue(hexagon.area().contains(1, 3 * h));
    }

    private AreaObject disc(IPointObject centre, IPointObject onCircle) {
        // Makes a circle around centre through onCircle, then a disc area that follows the circle,
        // and adds both to the sheet.
        ICircleObject circle = ComponentFactory.createCircle(sheet);
        circle.setGlue(new TwoPointCircleGlue(centre, onCircle));
        add(circle);
        AreaObject disc = ComponentFactory.createArea(sheet);
        disc.setGlue(new CircleGlue(circle));
        return add(disc);
    }

    @Test
    void unionOfTwoDiscsFollowsAMovedCentre() {
        IPointObject centre = point(3, 0);
        IAreaObject first = disc(point(0, 0), point(1, 0));
        IAreaObject second = disc(centre, point(4, 0));
        AreaObject union = ComponentFactory.createArea(sheet);
        union.setGlue(new CagGlue(Arrays.asList(first, second), CAGOperation.UNION));
        add(union);
        Area area = union.area();
        // The discs span x from -1 to 1 and from 2 to 4, so x = 1.5 falls in the gap.
        assertTrue(area.contains(0.5, 0) && area.contains(3.5, 0));
        assertFalse(area.contains(1.5, 0));
        assertEquals(-1, area.getBounds2D().getMinX(), EPS);
        assertEquals(4, area.getBounds2D().getMaxX(), EPS);

        ComponentFactory.setFreeLocation(centre, new Vector2D(1, 0));
        // Only the centre moves while (4, 0) stays, so the second radius grows to 3 and its disc
        // spans -2 to 4, closing the gap.
        assertTrue(union.area().contains(1.5, 0));
    }

    @Test
    void smartBisectorReachesThePointThatReplacedItsPreviewPoint() {
        IPointObject vertex = point(0, 0), preview = point(0, 1), picked = point(0, 50);
        LineObject ray = (LineObject) ComponentFactory.createLine(sheet, LineVariant.RAY);
        // The first point given is the preview point at (0, 1), which setParent(0, ...) below
        // swaps out.
        ray.setGlue(new ThreePointsBisectorGlue(preview, vertex, point(1, 0), true));
        ray.setSmart(true);
        add(ray);

        // as the bisector tool does when the third click picks an existing point
        ray.setParent(0, picked);
        assertTrue(ray.isValid());
        // The bisector of the right angle at the origin runs along (1, 1). picked (0, 50) projects
        // onto it at 50/sqrt(2), about 35.36, so the smart range must reach that far.
        assertTrue(ray.getSmartRange(sheet, null).contains(50 / Math.sqrt(2)));
    }

    @Test
    void measuredDistanceFollowsAMovedPoint() throws Exception {
        IPointObject a = point(0, 0), b = point(3, 4);
        // The formula names the points by their uids, with a semicolon between the arguments.
        TextObject distance = ComponentFactory.createExpression(sheet);
        ((ExpressionGlue) distance.getGlue()).setScriptAndFormula(
                ScriptSource.expressionOf(String.format("dist( %1$s; %2$s )", a.getUid(), b.getUid())));
        add(distance);
        // a and b are 3 and 4 apart along the axes, so the distance is 5, held in the first
        // element of the value array.
        assertEquals(5, ((Number) ((Object[]) distance.getValue())[0]).doubleValue(), EPS);

        ComponentFactory.setFreeLocation(b, new Vector2D(6, 8));
        assertEquals(10, ((Number) ((Object[]) distance.getValue())[0]).doubleValue(), EPS);
    }
}
