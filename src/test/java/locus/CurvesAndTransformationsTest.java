/*
 * Builds function plots, implicit plots, loci and transformed copies on a sheet from a fresh
 * SheetFixture, then checks their sampled values, crossings, extrema, validity and a save-and-load
 * round trip. Each object gets its glue before add puts it on the root frame, and a locus also
 * gets its template setup in between, so every curve is read only once its parents are on the
 * sheet. The locus tests share one pattern: a driver point sits on a curve, a pen point depends on
 * it, and locusGlue sweeps the driver over the whole parameter range of that curve.
 */
package locus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import app.polygon.PolygonGlue;
import circle.CircleTwoPointsArcGlue;
import circle.PointRadiusGlue;
import circle.ThreePointCircleGlue;
import circle.TwoPointCircleGlue;
import factory.GeomObjectFactory;
import geom.transformation.AffineTransformationObject;
import geom.transformation.HomothetyFivePointGlue;
import geom.transformation.HomothetyFourPointsGlue;
import geom.transformation.RotationFourPointGlue;
import glue.CenterOfInertiaGlue;
import glue.ExtremumPointGlue;
import rus.sketchpad.global.CanvasObjectFactoryRegistry;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.rasterizing.RasterResult;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.GlueFactory;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction2;
import rus.sketchpad.model.impl.decorative.stroke.StrokeFactory;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObject;
import rus.sketchpad.model.impl.decorative.stroke.StrokeVariant;
import rus.sketchpad.model.impl.equippedCanvasObjects.ObjectAndTransform;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.ParallelLineGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.StorageValues;
import rus.sketchpad.storage.impl.RAMStorage;
import sketch.transform.TransformedObjectGlue;
import sheet.SheetFixture;

/**
 * Builds plots, loci and transformed copies with the factories and glues that their tools use.
 */
class CurvesAndTransformationsTest {
    /**
     * Rebuilt before each test, so no test sees objects that another one added.
     */
    private SheetFixture fixture;
    /**
     * Used only by the storage round trip, to write and read objects by their factories.
     */
    private CanvasObjectFactoryRegistry registry;
    private ISheet sheet;
    private ConstructionDefaults defaults;

    @BeforeEach
    void setUp() throws Exception {
        // The root frame shows x in [-5; 5] and y in [-3; 3]; plots are sampled over that frame.
        fixture = new SheetFixture(new Rectangle(-5, -3, 10, 6));
        // The registry, sheet and defaults come from the fixture, so objects made here share one
        // workbook and application.
        registry = fixture.registry;
        sheet = fixture.sheet;
        defaults = fixture.defaults;
    }

    private <T extends ICanvasObject> T add(T object) {
        return fixture.add(object);
    }

    private IPointObject point(double x, double y) {
        return fixture.point(x, y);
    }

    /** A locus as the plot tools make it: a new LocusObject of the locus factory with their glue. */
    private LocusObject locus(AbstractLocusGlue glue) {
        // The factory is looked up by the id "component-locus" in the application's global
        // factory, which is where the plot tools find it.
        LocusFactory factory = (LocusFactory) sheet.getWorkbook().getApplication().getGlobalFactory().getFactory("component-locus");
        // A fresh uid is drawn from the sheet for each locus; the two null arguments are passed as
        // they are.
        LocusObject locus = new LocusObject(factory, factory.createNextObjectUid(sheet), null, null);
        locus.setGlue(glue);
        // The template from the construction defaults is applied after the glue is set and before
        // add, in that order.
        factory.findTemplate(defaults, locus).setup(locus);
        return add(locus);
    }

    /** A point put on a curve near the given place, as the point tool puts it. */
    private IPointObject pointOn(IParametricCurveObject curve, Vector2D near) {
        // The point is created bare and then bound to the curve; near chooses where on the curve
        // it starts.
        IPointObject point = ComponentFactory.createPoint(sheet);
        ComponentFactory.attachToCurve(point, curve, near);
        return add(point);
    }

    /** The locus tool's glue: the driver runs over the whole parameter range of its curve. */
    private static LocusGlue locusGlue(IPointObject driver, IPointObject pen, IParametricCurveObject curve) {
        // The driver is the point that moves and the pen is the point whose positions make up the
        // locus.
        LocusGlue glue = new LocusGlue(driver, pen);
        // Taking the limits from the curve itself makes the sweep cover it end to end, whether the
        // curve is a circle or a segment.
        glue.setMinT(curve.getRangeLower());
        glue.setMaxT(curve.getRangeUpper());
        return glue;
    }

    private ScalarFunction1 function(String formula) {
        // The cast holds because ONE_VARIABLE asks for a function of a single variable.
        ScalarFunction1 f = (ScalarFunction1) add(ComponentFactory.createFunction(sheet, ComponentFactory.ONE_VARIABLE));
        // The formula text is parsed by the scripting context; a text that fails to parse is still
        // stored, as one test below relies on.
        f.getScriptingContext().setScriptSource(ScriptSource.expressionOf(formula));
        return f;
    }

    /**
     * Compares both coordinates to within 1e-9 and fails on a null vector first, so a missing
     * point gives a clear failure.
     */
    private static void assertAt(double x, double y, Vector2D actual) {
        assertNotNull(actual);
        assertEquals(x, actual.x, 1e-9);
        assertEquals(y, actual.y, 1e-9);
    }

    /**
     * Each timeout runs its test in a separate thread, so a sampler that never ends fails after 60
     * s instead of hanging the run.
     */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void plotOfSinSamplesTheFunctionAcrossTheFrame() {
        ScalarFunction1 sin = function("sin(x)");
        LocusObject plot = locus(new PlotLocusGlue(sin));

        RasterResult curve = plot.getCurve();
        Vector2D[] values = curve.getValues();
        // The first and last samples lie on the frame edges x = -5 and x = 5 set in setUp.
        assertEquals(-5, values[0].x, 1e-9);
        assertEquals(5, values[values.length - 1].x, 1e-9);
        for (Vector2D v : values) {
            assertEquals(Math.sin(v.x), v.y, 1e-9);
        }
        // Extrema are found on the curve: sin(x) peaks at pi/2 and -3pi/2 inside the frame.
        List<Double> peaks = new ArrayList<Double>();
        for (Vector2D extremum : ExtremumPointGlue.extremum(curve)) {
            // Only maxima are kept: the minima of sin at -pi/2 and 3pi/2 have y < 0 and are
            // dropped.
            if (extremum.y > 0) peaks.add(extremum.x);
        }
        // Within [-5; 5] sin peaks only at -3pi/2 (about -4.71) and pi/2 (about 1.57); 5pi/2
        // (about 7.85) is outside, so exactly two remain, and the test expects them in increasing
        // x.
        assertEquals(2, peaks.size());
        assertEquals(-3 * Math.PI / 2, peaks.get(0), 0.05);
        assertEquals(Math.PI / 2, peaks.get(1), 0.05);
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void plotContainsItsSamplesButNotAPointFarFromIt() {
        LocusObject plot = locus(new PlotLocusGlue(function("sin(x)")));
        // Sample 3 is a node of the curve itself, so it must count as on the plot.
        assertTrue(plot.contains(plot.getCurve().getValues()[3]));
        // (0,2) lies 2 above sin(0) = 0, far beyond any hit tolerance.
        assertFalse(plot.contains(new Vector2D(0, 2)));
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void implicitPlotTracesTheCircle() {
        // MULTIPLY_VARIABLES gives a function of x and y, which the implicit glue traces along its
        // zero set.
        ScalarFunction2 f = (ScalarFunction2) add(ComponentFactory.createFunction(sheet, ComponentFactory.MULTIPLY_VARIABLES));
        f.getScriptingContext().setScriptSource(ScriptSource.expressionOf("x^2+y^2-4"));
        LocusObject plot = locus(new ImplicitCurvesBundleGlue(f));

        Vector2D[] values = plot.getCurve().getValues();
        assertTrue(values.length > 20);
        boolean[] quadrants = new boolean[4];
        for (Vector2D v : values) {
            // Null samples mark gaps between branches of the traced curve and are skipped.
            if (v == null) continue;
            // Every sample of x^2+y^2-4 = 0 lies at distance 2 from the origin.
            assertEquals(2, v.abs(), 1e-3);
            // The index takes 0 or 1 from the sign of x and adds 0 or 2 from the sign of y; for
            // example (-1,-1) gives 1 + 2 = 3.
            quadrants[(v.x > 0 ? 0 : 1) + (v.y > 0 ? 0 : 2)] = true;
        }
        // A trace that covered only part of the circle would leave some quadrant unmarked.
        assertTrue(quadrants[0] && quadrants[1] && quadrants[2] && quadrants[3]);
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void locusOfAMidpointFollowsItsConstructionAndMeetsACircle() {
        // The driver runs round the circle about (0,0) through (2,0); the pen is the midpoint of
        // the driver and (4,0), so it draws the circle about (2,0) of radius 1.
        IPointObject centre = point(0, 0);
        ICircleObject circle = ComponentFactory.createCircle(sheet);
        circle.setGlue(new TwoPointCircleGlue(centre, point(2, 0)));
        add(circle);
        IPointObject driver = pointOn(circle, new Vector2D(2, 0));
        IPointObject end = point(4, 0);
        // As the midpoint tool makes it from two points.
        IPointObject pen = ComponentFactory.createPoint(sheet);
        // Equal weights 1 and 1 put the pen at the mean of the driver and the end point.
        pen.setGlue(new CenterOfInertiaGlue(new IPointObject[] {driver, end}, new double[] {1, 1}));
        add(pen);
        // The locus tool runs the driver over the parameter range of its curve.
        LocusGlue glue = locusGlue(driver, pen, circle);
        LocusObject locus = locus(glue);

        // With the driver at (2cos t, 2sin t) the pen is (cos t + 2, sin t), which always lies 1
        // away from (2,0).
        for (Vector2D v : locus.getCurve().getValues()) {
            assertEquals(1, v.distance(new Vector2D(2, 0)), 1e-9);
        }
        // Where the locus crosses the driver's circle: x = 7/4, one point above and one below.
        IPointObject[] crossings = GlueFactory.createIntersectionPoints(sheet, circle, locus);
        assertEquals(2, crossings.length);
        for (IPointObject crossing : crossings) {
            // Each crossing is added to the sheet before its position is read.
            add(crossing);
            assertEquals(1.75, crossing.getVector().x, 1e-3);
            assertEquals(Math.sqrt(4 - 1.75 * 1.75), Math.abs(crossing.getVector().y), 1e-3);
        }

        // Moving the end point changes the pen; with end at (4,2) the pen becomes (cos t + 2, sin
        // t + 1), so the locus recomputes to the circle about (2,1).
        ComponentFactory.setFreeLocation(end, new Vector2D(4, 2));
        for (Vector2D v : locus.getCurve().getValues()) {
            assertEquals(1, v.distance(new Vector2D(2, 1)), 1e-9);
        }
    }

    @Test
    void marksToolGivesOneMarkByDefault() {
        // The marks tool sets a new stroke up from the construction defaults' stroke template.
        StrokeObject stroke = new StrokeObject(new StrokeFactory(), "stroke", null, null, StrokeVariant.STRAIGHT, 0);
        // The stroke is not added to a sheet; only the template's settings are checked.
        defaults.getStrokeTemplate().setup(stroke);
        assertEquals(1, stroke.getStrokesCount());
        // The next count after one mark is two, the step the tool cycles through.
        assertEquals(2, stroke.nextStrokesCount());
    }

    @Test
    void rotatedTriangleFollowsItsSource() throws Exception {
        IPointObject a = point(1, 0), b = point(3, 0), c = point(1, 2);
        IFilledPolygonObject triangle = ComponentFactory.createFilledPolygon(sheet);
        triangle.setGlue(new PolygonGlue(new ArrayList<IPointObject>(Arrays.asList(a, b, c))));
        add(triangle);

        // As the rotation tool makes it: a quarter turn about the origin, by the angle from (5,0)
        // over the origin to (0,5), and a copy of the triangle glued to it and the transformation.
        IPointObject origin = point(0, 0);
        AffineTransformationObject rotation = ComponentFactory.createTransformation(sheet);
        // The angle from (5,0) over the origin to (0,5) is a quarter turn, so each point (x,y)
        // maps to (-y,x).
        rotation.setGlue(new RotationFourPointGlue(point(5, 0), point(0, 5), origin, origin));
        add(rotation);
        // The copy is made by the triangle's own factory, so it has the polygon type; the
        // transformed glue then replaces its geometry.
        IFilledPolygonObject image = (IFilledPolygonObject) ((GeomObjectFactory) triangle.getFactory()).copy(triangle, sheet, defaults);
        image.setGlue(new TransformedObjectGlue(triangle, rotation));
        add(image);

        List vertices = image.getPoints();
        // a (1,0) maps to (0,1), b (3,0) to (0,3) and c (1,2) to (-2,1).
        assertAt(0, 1, (Vector2D) vertices.get(0));
        assertAt(0, 3, (Vector2D) vertices.get(1));
        assertAt(-2, 1, (Vector2D) vertices.get(2));

        // Moving b to (4,1) must update the image: (4,1) rotates to (-1,4), while c's image stays
        // at (-2,1).
        ComponentFactory.setFreeLocation(b, new Vector2D(4, 1));
        vertices = image.getPoints();
        assertAt(-1, 4, (Vector2D) vertices.get(1));
        assertAt(-2, 1, (Vector2D) vertices.get(2));

        // Saved and read back, the rotation keeps the point that is both its centre and the
        // vertex of its angle.
        RAMStorage storage = new RAMStorage();
        // All objects of the root frame are written under one child node and read back as a list
        // in the same order.
        StorageValues.createStoreNode(storage, registry).createChild("objects").put(sheet.getRootFrame().getObjects());
        List loaded = (List) StorageValues.createLoadNode(storage, registry).getChild("objects").getObject();
        // The same index is used in both lists, so the read rotation is found at the position the
        // original had on the sheet.
        ICanvasObject rotationRead = (ICanvasObject) loaded.get(sheet.getRootFrame().getObjects().indexOf(rotation));
        // The test expects the second and fourth parents of the read glue to both be the origin,
        // by uid, after loading.
        assertEquals(Arrays.asList(origin.getUid(), origin.getUid()), Arrays.asList(
                ((ICanvasObject) rotationRead.getGlue().getParents().get(1)).getUid(),
                ((ICanvasObject) rotationRead.getGlue().getParents().get(3)).getUid()));
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void functionWithAFormulaThatDoesNotParseStaysUsableAndPlotsOnceCorrected() {
        // The formula is cut off, so it cannot parse.
        ScalarFunction1 f = function("2*(x+");
        // What a repaint asks of every object.
        f.isValid();
        f.getScriptingContext().setScriptSource(ScriptSource.expressionOf("2*(x+1)"));
        for (Vector2D v : locus(new PlotLocusGlue(f)).getCurve().getValues()) {
            // Once corrected, every sample obeys y = 2(x+1).
            assertEquals(2 * (v.x + 1), v.y, 1e-9);
        }
    }

    @Test
    void aFunctionThatCallsAnotherWithoutAnArgumentGivesNotANumber() {
        ScalarFunction1 f = function("x+1");
        // The formula calls f by its uid with an empty argument list.
        ScalarFunction1 g = function(f.getUid() + "()*2");
        // Calling f with no argument yields NaN rather than an error.
        assertEquals(Double.NaN, g.eval(2));
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void extremumToolFindsTheVertexOfAParabola() {
        // Sampled over [-5; 5], the plot has a node at the vertex, and the rasterizer adds the
        // extremum node at the same place.
        ScalarFunction1 f = function("x^2-1");
        LocusObject plot = locus(new PlotLocusGlue(f));
        // x^2-1 has a single extremum, at (0,-1), so the nearest extremum to (0.1,-0.9) has index
        // 0.
        assertEquals(0, ExtremumPointGlue.nearestExtremumIndex(plot, new Vector2D(0.1, -0.9)));
    }

    @Test
    void aSmoothedPieceOfThreePointsIsDrawnThroughAllOfThem() {
        java.awt.geom.GeneralPath path = new java.awt.geom.GeneralPath();
        rus.sketchpad.control.impl.canvascontrollers.PathBuilder builder =
                new rus.sketchpad.control.impl.canvascontrollers.PathBuilder(path, 0.5);
        builder.moveTo(new java.awt.geom.Point2D.Double(0, 0));
        builder.lineTo(new java.awt.geom.Point2D.Double(10, 5));
        builder.lineTo(new java.awt.geom.Point2D.Double(20, 0));
        java.awt.geom.Rectangle2D bounds = builder.getPath().getBounds2D();
        // A bounding box spanning x from 0 to 20 with its top at y = 5 shows the smoothed path
        // reaches both ends and the middle point, and goes above none of them.
        assertEquals(0, bounds.getMinX(), 1e-6);
        assertEquals(20, bounds.getMaxX(), 1e-6);
        assertEquals(5, bounds.getMaxY(), 1e-6);
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void locusOnACircleThroughThreePointsIsDrawnWhereTwoOfThemMeet() {
        // The driver runs round the unit circle and meets (1,0) at t = 0, where the circle
        // through (1,0), the driver and (0,-1) has no centre; the pen rides on that circle.
        IPointObject centre = point(0, 0);
        IPointObject a = point(1, 0);
        ICircleObject unit = ComponentFactory.createCircle(sheet);
        unit.setGlue(new TwoPointCircleGlue(centre, a));
        add(unit);
        IPointObject driver = pointOn(unit, new Vector2D(0, 1));
        ICircleObject three = ComponentFactory.createCircle(sheet);
        // When the driver sits at (1,0) two of the three points coincide and this circle has no
        // centre.
        three.setGlue(new ThreePointCircleGlue(a, driver, point(0, -1)));
        add(three);
        IPointObject pen = ComponentFactory.createPoint(sheet);
        ComponentFactory.attachToCurve(pen, three, new Vector2D(-1, 0));
        add(pen);
        LocusGlue glue = locusGlue(driver, pen, unit);
        // The test only requires that some samples exist, so the degenerate parameter does not
        // stop the whole locus.
        assertTrue(locus(glue).getCurve().getValues().length > 0);
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void locusWhereACircleThatGrowsMeetsAFixedLine() {
        // The driver runs from (0,2) to (0,4); the circle about the origin through it meets the
        // line y = 1 all the way.
        ILineObject track = fixture.line(LineVariant.SEGMENT, point(0, 2), point(0, 4));
        IPointObject driver = pointOn(track, new Vector2D(0, 3));
        ICircleObject growing = ComponentFactory.createCircle(sheet);
        growing.setGlue(new TwoPointCircleGlue(point(0, 0), driver));
        add(growing);
        // Index 0 takes the first of the intersection points the factory returns.
        IPointObject pen = add(GlueFactory.createIntersectionPoints(sheet,
                fixture.line(LineVariant.LINE, point(-5, 1), point(5, 1)), growing)[0]);
        LocusGlue glue = locusGlue(driver, pen, track);

        int count = 0;
        for (Vector2D v : locus(glue).getCurve().getValues()) {
            if (v == null) continue;
            // For a radius r in [2; 4] the line y = 1 meets the circle at x = ±sqrt(r^2-1), so y
            // stays 1 throughout.
            assertEquals(1, v.y, 1e-9);
            count++;
        }
        assertTrue(count > 10);
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void locusOfAPointOnAnArcOfACircleThatGrows() {
        // The driver runs from (0,2) to (0,4); the arc of the circle about the origin through it
        // runs from angle 0 to a quarter turn, and the pen halfway along it stays on y = x.
        ILineObject track = fixture.line(LineVariant.SEGMENT, point(0, 2), point(0, 4));
        IPointObject driver = pointOn(track, new Vector2D(0, 3));
        ICircleObject growing = ComponentFactory.createCircle(sheet);
        growing.setGlue(new TwoPointCircleGlue(point(0, 0), driver));
        add(growing);
        IArcObject arc = ComponentFactory.createArc(sheet);
        // The arc runs over the growing circle from the direction of (1,0) to that of (0,1), that
        // is from angle 0 to a quarter turn.
        arc.setGlue(new CircleTwoPointsArcGlue(growing, point(1, 0), point(0, 1)));
        add(arc);
        IPointObject pen = ComponentFactory.createPoint(sheet);
        ComponentFactory.attachToCurve(pen, arc, new Vector2D(2, 2));
        add(pen);
        LocusGlue glue = locusGlue(driver, pen, track);

        int count = 0;
        for (Vector2D v : locus(glue).getCurve().getValues()) {
            if (v == null) continue;
            // The point halfway along the arc is at 45 degrees, (r/sqrt2, r/sqrt2), so x equals y
            // for every radius.
            assertEquals(v.x, v.y, 1e-9);
            count++;
        }
        assertTrue(count > 10);
    }

    @Test
    void homothetyByFourPointsIsInvalidWhileItsThirdAndFourthPointsMeet() {
        IPointObject d = point(1, 0);
        AffineTransformationObject homothety = ComponentFactory.createTransformation(sheet);
        // The last argument is a fixed vector, not a point.
        homothety.setGlue(new HomothetyFourPointsGlue(point(0, 0), point(2, 0), point(0, 0), d, new Vector2D(0, 0)));
        add(homothety);
        // With the third point at (0,0) and the fourth at (1,0) the homothety is valid.
        assertTrue(homothety.isValid());

        // Moving the fourth point onto the third, both at (0,0), must make the transformation
        // invalid.
        ComponentFactory.setFreeLocation(d, new Vector2D(0, 0));
        assertFalse(homothety.isValid());
    }

    @Test
    void homothetyByFivePointsIsInvalidWhileItsThirdAndFourthPointsMeet() {
        IPointObject d = point(1, 0);
        AffineTransformationObject homothety = ComponentFactory.createTransformation(sheet);
        // The same case as above, with the fifth parent given as a point.
        homothety.setGlue(new HomothetyFivePointGlue(point(0, 0), point(2, 0), point(0, 0), d, point(0, 0)));
        add(homothety);
        assertTrue(homothety.isValid());

        ComponentFactory.setFreeLocation(d, new Vector2D(0, 0));
        assertFalse(homothety.isValid());
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void locusThroughAParallelLineFollowsItsPoint() {
        // The driver runs round the unit circle; the pen is where the parallel to y = x through
        // it meets the x-axis, at x = cos - sin.
        ICircleObject unit = ComponentFactory.createCircle(sheet);
        unit.setGlue(new TwoPointCircleGlue(point(0, 0), point(1, 0)));
        add(unit);
        IPointObject driver = pointOn(unit, new Vector2D(0, 1));
        ILineObject parallel = ComponentFactory.createLine(sheet, LineVariant.LINE);
        // The parallel goes through the driver with direction (1,1); at y = 0 it gives x = cos t -
        // sin t.
        parallel.setGlue(new ParallelLineGlue(fixture.line(LineVariant.LINE, point(0, 0), point(1, 1)), driver));
        add(parallel);
        IPointObject pen = add(GlueFactory.createIntersectionPoints(sheet, parallel,
                fixture.line(LineVariant.LINE, point(-3, 0), point(3, 0)))[0]);
        LocusGlue glue = locusGlue(driver, pen, unit);

        double maxX = 0;
        for (Vector2D v : locus(glue).getCurve().getValues()) {
            if (v == null) continue;
            assertEquals(0, v.y, 1e-9);
            maxX = Math.max(maxX, v.x);
        }
        // cos t - sin t reaches its maximum sqrt2 at t = -pi/4; the 1e-2 tolerance allows for
        // sampling between nodes.
        assertEquals(Math.sqrt(2), maxX, 1e-2);
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void locusWhereACircleThatGrowsMeetsAFixedOne() {
        // The driver runs from (0,2) to (0,4); the circle about the origin through it meets the
        // circle about (3,0) of radius 2 all the way.
        ILineObject track = fixture.line(LineVariant.SEGMENT, point(0, 2), point(0, 4));
        IPointObject driver = pointOn(track, new Vector2D(0, 3));
        ICircleObject growing = ComponentFactory.createCircle(sheet);
        growing.setGlue(new TwoPointCircleGlue(point(0, 0), driver));
        add(growing);
        ICircleObject fixed = ComponentFactory.createCircle(sheet);
        fixed.setGlue(new TwoPointCircleGlue(point(3, 0), point(1, 0)));
        add(fixed);
        // Radii r from 2 to 4 give a centre distance 3 within [r-2; r+2], so the circles meet for
        // the whole sweep.
        IPointObject pen = add(GlueFactory.createIntersectionPoints(sheet, growing, fixed)[0]);
        LocusGlue glue = locusGlue(driver, pen, track);

        int count = 0;
        for (Vector2D v : locus(glue).getCurve().getValues()) {
            if (v == null) continue;
            // Each pen position lies on the fixed circle about (3,0) of radius 2.
            assertEquals(2, v.distance(new Vector2D(3, 0)), 1e-9);
            count++;
        }
        assertTrue(count > 10);
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void locusWhereACircleTakesItsRadiusFromAGrowingSegment() {
        // The driver runs from (0,2) to (0,4); the circle about (5,0) with the radius of the
        // segment from the origin to it meets the x-axis at 5 + radius.
        ILineObject track = fixture.line(LineVariant.SEGMENT, point(0, 2), point(0, 4));
        IPointObject driver = pointOn(track, new Vector2D(0, 3));
        ICircleObject circle = ComponentFactory.createCircle(sheet);
        // The radius is the length of the segment from the origin to the driver, so it grows from
        // 2 to 4.
        circle.setGlue(new PointRadiusGlue(point(5, 0), fixture.line(LineVariant.SEGMENT, point(0, 0), driver)));
        add(circle);
        IPointObject pen = add(GlueFactory.createIntersectionPoints(sheet, circle,
                fixture.line(LineVariant.LINE, point(0, 0), point(1, 0)))[0]);
        LocusGlue glue = locusGlue(driver, pen, track);

        int count = 0;
        for (Vector2D v : locus(glue).getCurve().getValues()) {
            if (v == null) continue;
            assertEquals(0, v.y, 1e-9);
            // The pen's distance from (5,0) is the current radius, which stays within [2; 4].
            assertTrue(v.distance(new Vector2D(5, 0)) > 2 - 1e-9 && v.distance(new Vector2D(5, 0)) < 4 + 1e-9);
            count++;
        }
        assertTrue(count > 10);
    }

    @Test
    void transformedPointGivenANewSourceLeavesNoCacheEntryForTheOldOne() {
        IPointObject a = point(1, 0), b = point(2, 0), origin = point(0, 0);
        AffineTransformationObject rotation = ComponentFactory.createTransformation(sheet);
        rotation.setGlue(new RotationFourPointGlue(point(5, 0), point(0, 5), origin, origin));
        add(rotation);
        IPointObject image = (IPointObject) ((GeomObjectFactory) a.getFactory()).copy(a, sheet, defaults);
        image.setGlue(new TransformedObjectGlue(a, rotation));
        add(image);

        // Replacing parent 0 swaps the source point a for b.
        image.setParent(0, b);
        // b at (2,0) rotates a quarter turn to (0,2).
        assertAt(0, 2, image.getVector());
        // The cached transform of the old source must be gone once the image no longer depends on
        // it.
        assertNull(sheet.getTransformDictionary().find(a, ObjectAndTransform.Type.T1));
    }
}
