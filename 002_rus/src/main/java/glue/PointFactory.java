/*
 * Builds points and everything stored with them. The static set of type ids goes to
 * GeomObjectFactory, and load dispatches on the stored "type" attribute with one branch per id.
 * The set and the branches must stay in step: an id without a branch makes load throw. The class
 * also makes a PointController for a GlueHost and makes copies that start from the construction's
 * point template. All instances share one PointTransformer.
 */
package glue;

import java.util.HashSet;
import java.util.Set;

import app.uid.UidGenerators;
import factory.GeomObjectFactory;
import glue.vertices.ParallelogramVerticesGlue;
import glue.vertices.RectangleTwoVerticesGlue;
import glue.vertices.RegularPolygonVerticesGlue;
import glue.vertices.SquareVerticesGlue;
import rus.sketchpad.control.impl.canvascontrollers.PointController;
import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.renderers.PointRenderer;
import rus.sketchpad.view.styles.PointStyle;
import sheet.TrivialStrategy;
import sketch.transform.ObjectTransformer;
import sketch.transform.PointTransformer;

/**
 * Factory of the points ("component-point"): creates their controllers and loads the points, their
 * styles, templates, glues and root-choice strategies.
 */
public class PointFactory extends GeomObjectFactory {
    public static final String NAME = "Point";
    public static final String FACTORY_TYPE_ID = "component-point";

    /**
     * These strings are what load compares with the stored "type" attribute, so renaming one stops
     * older stored objects of that type from loading.
     */
    public static final String EMPTY_GLUE_TYPE_ID = "point-glue:empty";
    public static final String CURVE_GLUE_TYPE_ID = "point-glue:curve";
    public static final String CURVE_FIXED_GLUE_TYPE_ID = "point-glue:curve-fixed";
    public static final String CURVES_INTERSECTION_GLUE_TYPE_ID = "point-glue:curves-intersection";
    public static final String LINES_INTERSECTION_GLUE_TYPE_ID = "point-glue:lines-intersection";
    public static final String CURVE_LINE_INTERSECTION_GLUE_TYPE_ID = "point-glue:curve-line-intersection";
    public static final String ARCS_INTERSECTION_GLUE_TYPE_ID = "point-glue:arcs-intersection";
    public static final String LINE_LOCUS_INTERSECTION_GLUE_TYPE_ID = "point-glue:line-locus-intersection";
    public static final String ARC_LOCUS_INTERSECTION_GLUE_TYPE_ID = "point-glue:arc-locus-intersection";
    public static final String LOCUSES_INTERSECTION_GLUE_TYPE_ID = "point-glue:locuses-intersection";
    public static final String CENTER_OF_INERTIA_GLUE_TYPE_ID = "point-glue:center-of-inertia";
    public static final String CIRCLE_CENTER_GLUE_TYPE_ID = "point-glue:three-points-circle-center";
    /**
     * Unlike the ids above, these two lack the "point-glue:" prefix; load matches whole strings,
     * so the form must stay exactly as stored.
     */
    public static final String EXTREMUM_GLUE_TYPE_ID = "extremum-point-glue";
    public static final String LABEL_GLUE_TYPE_ID = "point-label-glue";
    /**
     * Ids of the root-choice strategies, loaded here although they are not glues.
     */
    public static final String CONTINUITY_STRATEGY_TYPE_ID = "continuity-choose-strategy";
    public static final String TRIVIAL_STRATEGY_TYPE_ID = "trivial-strategy";

    /**
     * Every id here has a branch in load.
     */
    private static final Set typeIds = new HashSet(40);

    /**
     * A single static instance, returned by every PointFactory.
     */
    private static final ObjectTransformer objectTransformer = new PointTransformer();

    static {
        // 23 ids are added, within the set's initial capacity of 40.
        typeIds.add(GlueHost.TYPE_ID);
        typeIds.add(PointStyle.TYPE_ID);
        typeIds.add(PointTemplate.TYPE_ID);
        typeIds.add(EMPTY_GLUE_TYPE_ID);
        typeIds.add(CURVE_GLUE_TYPE_ID);
        typeIds.add(CURVE_FIXED_GLUE_TYPE_ID);
        typeIds.add(CURVES_INTERSECTION_GLUE_TYPE_ID);
        typeIds.add(LINES_INTERSECTION_GLUE_TYPE_ID);
        typeIds.add(CURVE_LINE_INTERSECTION_GLUE_TYPE_ID);
        typeIds.add(ARCS_INTERSECTION_GLUE_TYPE_ID);
        typeIds.add(LINE_LOCUS_INTERSECTION_GLUE_TYPE_ID);
        typeIds.add(ARC_LOCUS_INTERSECTION_GLUE_TYPE_ID);
        typeIds.add(LOCUSES_INTERSECTION_GLUE_TYPE_ID);
        typeIds.add(CENTER_OF_INERTIA_GLUE_TYPE_ID);
        typeIds.add(CIRCLE_CENTER_GLUE_TYPE_ID);
        typeIds.add(EXTREMUM_GLUE_TYPE_ID);
        typeIds.add(ParallelogramVerticesGlue.TYPE_ID);
        typeIds.add(RectangleTwoVerticesGlue.TYPE_ID);
        typeIds.add(RegularPolygonVerticesGlue.TYPE_ID);
        typeIds.add(SquareVerticesGlue.TYPE_ID);
        typeIds.add(LABEL_GLUE_TYPE_ID);
        typeIds.add(CONTINUITY_STRATEGY_TYPE_ID);
        typeIds.add(TRIVIAL_STRATEGY_TYPE_ID);
    }

    public PointFactory() {
        // Each factory gets its own renderer; uids come from the points generator.
        super(typeIds, NAME, FACTORY_TYPE_ID, new PointRenderer(), UidGenerators.POINTS_GEN);
    }

    public PointController createController(ICanvasObject object) {
        // Only GlueHost objects may be passed; any other object fails the cast.
        return new PointController(this, (GlueHost) object);
    }

    /**
     * Dispatches on the stored "type" attribute; an unknown type throws StorageException.
     */
    public Object load(StorageReader reader) throws StorageException {
        // A missing attribute matches no branch and ends in the exception naming "null".
        String typeId = reader.getAttribute("type");
        if (GlueHost.TYPE_ID.equals(typeId)) return new GlueHost(this, reader);
        if (PointStyle.TYPE_ID.equals(typeId)) return new PointStyle(reader);
        if (PointTemplate.TYPE_ID.equals(typeId)) return new PointTemplate(reader);
        if (EMPTY_GLUE_TYPE_ID.equals(typeId)) return new EmptyPointGlue(reader);
        // CurveGlue is given its type id explicitly; CURVE_FIXED_GLUE_TYPE_ID goes to a separate
        // class.
        if (CURVE_GLUE_TYPE_ID.equals(typeId)) return new CurveGlue(CURVE_GLUE_TYPE_ID, reader);
        if (CURVE_FIXED_GLUE_TYPE_ID.equals(typeId)) return new CurveFixedGlue(reader);
        if (CURVES_INTERSECTION_GLUE_TYPE_ID.equals(typeId)) return new CurvesIntersectionGlue(reader);
        if (LINES_INTERSECTION_GLUE_TYPE_ID.equals(typeId)) return new LinesIntersectionGlue(reader);
        if (CURVE_LINE_INTERSECTION_GLUE_TYPE_ID.equals(typeId)) return new CurveLineIntersectionGlue(reader);
        if (ARCS_INTERSECTION_GLUE_TYPE_ID.equals(typeId)) return new ArcsIntersectionGlue(reader);
        if (LINE_LOCUS_INTERSECTION_GLUE_TYPE_ID.equals(typeId)) return new LineLocusIntersectionGlue(reader);
        if (ARC_LOCUS_INTERSECTION_GLUE_TYPE_ID.equals(typeId)) return new ArcLocusIntersectionGlue(reader);
        if (LOCUSES_INTERSECTION_GLUE_TYPE_ID.equals(typeId)) return new LocusIntersectionGlue(reader);
        if (CENTER_OF_INERTIA_GLUE_TYPE_ID.equals(typeId)) return new CenterOfInertiaGlue(reader);
        if (CIRCLE_CENTER_GLUE_TYPE_ID.equals(typeId)) return new ThreePointsCircleCenterGlue(reader);
        if (EXTREMUM_GLUE_TYPE_ID.equals(typeId)) return new ExtremumPointGlue(reader);
        if (ParallelogramVerticesGlue.TYPE_ID.equals(typeId)) return new ParallelogramVerticesGlue(reader);
        if (RectangleTwoVerticesGlue.TYPE_ID.equals(typeId)) return new RectangleTwoVerticesGlue(reader);
        if (RegularPolygonVerticesGlue.TYPE_ID.equals(typeId)) return new RegularPolygonVerticesGlue(reader);
        if (SquareVerticesGlue.TYPE_ID.equals(typeId)) return new SquareVerticesGlue(reader);
        if (LABEL_GLUE_TYPE_ID.equals(typeId)) return new PointLabelGlue(reader);
        if (CONTINUITY_STRATEGY_TYPE_ID.equals(typeId)) return new ContinuityChooseStrategy(reader);
        // Reads nothing from the reader.
        if (TRIVIAL_STRATEGY_TYPE_ID.equals(typeId)) return new TrivialStrategy();
        throw new StorageException("Can't load object of type:" + typeId);
    }

    public ObjectTransformer getObjectTransformer() {
        return objectTransformer;
    }

    /**
     * The copy gets a fresh uid and the point template; its position is set by the transformer.
     */
    public IGeomObject copy(IGeomObject object, IUIDChecker checker, ConstructionDefaults defaults) {
        // The uid checker lets the new uid avoid ones already in use; label, style and view start
        // as null.
        GlueHost result = new GlueHost(this, createNextObjectUid(checker), null, null, null);
        // The same template findTemplate returns.
        defaults.getPointTemplate().setup(result);
        return result;
    }

    public SetupStorable findTemplate(ConstructionDefaults defaults, ICanvasObject object) {
        // Every object gets the point template, whatever its kind.
        return defaults.getPointTemplate();
    }
}
