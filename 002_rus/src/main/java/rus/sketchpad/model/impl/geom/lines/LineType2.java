/*
 * Factory for line objects and for the glue objects that tie lines to other figures. A static
 * block collects the type ids the factory accepts. load reads a stored "type" attribute and
 * dispatches to the matching LineObject, glue or CurveTemplate loading constructor, which reads
 * the rest of its own data. Glues such as FixedTangentGlue pass the same id strings to their base
 * class, so each id links a saved record to one class. copy and findTemplate use the construction
 * defaults' line template, and one static LineTransformer serves every instance.
 */
package rus.sketchpad.model.impl.geom.lines;

import java.util.HashSet;
import java.util.Set;

import factory.GeomObjectFactory;
import app.uid.UidGenerators;
import rus.sketchpad.control.impl.canvascontrollers.LineObjectController;
import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.renderers.LineRenderer;
import sketch.transform.LineTransformer;
import sketch.transform.ObjectTransformer;

public class LineType2 extends GeomObjectFactory {

    public static final String LINE_NAME = "Line";

    public static final String FACTORY_TYPE_ID = "component-line";

    public static final String FACTORY_PERPENDICULAR_TYPE_ID = "ortogonal-line";
    public static final String FACTORY_PARALLEL_TYPE_ID = "parallel-line";
    public static final String FACTORY_BISECTOR_TYPE_ID = "bisector";

    /**
     * Type ids are compared with the stored "type" attribute in load; renaming one leaves records
     * saved under the old string unloadable, because load then ends in StorageException.
     */
    public static final String LINE_TYPE_ID = "line";
    public static final String EMPTY_GLUE_TYPE_ID = "line-glue:empty";
    public static final String TWO_POINTS_GLUE_TYPE_ID = "line-glue:two-points";
    public static final String THREE_POINTS_BISECTOR_GLUE_TYPE_ID = "line-glue:three-points-bisector";
    public static final String THREE_POINTS_N_BISECTOR_GLUE_TYPE_ID = "line-glue:three-points-n-bisector";
    public static final String TWO_POINTS_SEGMENT_GLUE_TYPE_ID = "segment-glue:two-points";
    public static final String PERPENDICULAR_GLUE_TYPE_ID = "line-glue:perpendicular";
    public static final String PARALLEL_GLUE_TYPE_ID = "line-glue:parallel";
    public static final String TANGENT_GLUE_TYPE_ID = "line-glue:tangent";
    public static final String MIDDLE_SEGMENT_PERPENDICULAR_GLUE_TYPE_ID = "line-glue:middle-segment-tangent";
    public static final String MIDDLE_TWO_POINTS_PERPENDICULAR_GLUE_TYPE_ID = "line-glue:middle-points-tangent";
    public static final String FIXED_TANGENT_GLUE_TYPE_ID = "line-glue:fixed-tangent";

    /**
     * Raw set of id strings, filled once in the static block and handed to the base factory.
     */
    private static final Set supportedTypeIds;
    private static final ObjectTransformer objectTransformer = new LineTransformer();

    static {
        supportedTypeIds = new HashSet(10);
        supportedTypeIds.add(LINE_TYPE_ID);
        supportedTypeIds.add(EMPTY_GLUE_TYPE_ID);
        supportedTypeIds.add(TWO_POINTS_GLUE_TYPE_ID);
        supportedTypeIds.add(THREE_POINTS_BISECTOR_GLUE_TYPE_ID);
        supportedTypeIds.add(THREE_POINTS_N_BISECTOR_GLUE_TYPE_ID);
        supportedTypeIds.add(PERPENDICULAR_GLUE_TYPE_ID);
        supportedTypeIds.add(PARALLEL_GLUE_TYPE_ID);
        supportedTypeIds.add(TANGENT_GLUE_TYPE_ID);
        supportedTypeIds.add(MIDDLE_SEGMENT_PERPENDICULAR_GLUE_TYPE_ID);
        supportedTypeIds.add(MIDDLE_TWO_POINTS_PERPENDICULAR_GLUE_TYPE_ID);
        supportedTypeIds.add(TWO_POINTS_SEGMENT_GLUE_TYPE_ID);
        supportedTypeIds.add(FIXED_TANGENT_GLUE_TYPE_ID);
        // The curve template id is a literal rather than a constant, and load matches the same
        // literal, so both must change together.
        supportedTypeIds.add("curve-template");
    }

    /**
     * Passes the accepted ids, the display name, the factory id, a new LineRenderer and the curves
     * uid generator to the base factory.
     */
    public LineType2() {
        super(supportedTypeIds, LINE_NAME, FACTORY_TYPE_ID,
          new LineRenderer(),
          UidGenerators.CURVES_GEN);
    }

    /**
     * Builds a new controller on each call, bound to this factory and the given object.
     */
    public LineObjectController createController(ICanvasObject object) {
        return new LineObjectController(this, object);
    }

    /**
     * Each id in supportedTypeIds has a branch here, and an id that matches none ends in a
     * StorageException naming it; the checks call equals on the constant, so a null typeId does
     * not throw NullPointerException here.
     */
    public Object load(StorageReader reader) throws StorageException {
        String typeId = reader.getAttribute("type");
        if (LINE_TYPE_ID.equals(typeId)) {
            return new LineObject(this, reader);
        } else if (EMPTY_GLUE_TYPE_ID.equals(typeId)) { throw new UnsupportedOperationException("Not implemented yet"); }
        if (TWO_POINTS_GLUE_TYPE_ID.equals(typeId)) { return new TwoPointsLineGlue(reader); }
        if (THREE_POINTS_BISECTOR_GLUE_TYPE_ID.equals(typeId)) { return new ThreePointsBisectorGlue(reader); }
        if (THREE_POINTS_N_BISECTOR_GLUE_TYPE_ID.equals(typeId)) { return new ThreePointsNBisectorGlue(reader); }
        if (TWO_POINTS_SEGMENT_GLUE_TYPE_ID.equals(typeId)) { return new TwoPointsLineSegmentGlue(reader); }
        if (PERPENDICULAR_GLUE_TYPE_ID.equals(typeId)) { return new PerpendicularLineGlue(reader); }
        if (PARALLEL_GLUE_TYPE_ID.equals(typeId)) { return new ParallelLineGlue(reader); }
        if (TANGENT_GLUE_TYPE_ID.equals(typeId)) { return new CurvePointTangentGlue(reader); }
        if (MIDDLE_SEGMENT_PERPENDICULAR_GLUE_TYPE_ID.equals(typeId)) { return new MiddleSegmentTangentGlue(reader); }
        if (MIDDLE_TWO_POINTS_PERPENDICULAR_GLUE_TYPE_ID.equals(typeId)) { return new MiddlePointsTangentGlue(reader); }
        if (FIXED_TANGENT_GLUE_TYPE_ID.equals(typeId)) { return new FixedTangentGlue(reader); }
        if ("curve-template".equals(typeId)) { return new CurveTemplate(reader); }
        throw new StorageException("Can't load object of type:" + typeId);
    }

    public ObjectTransformer getObjectTransformer() {
        return objectTransformer;
    }

    /**
     * The cast makes any non-line object throw ClassCastException. The copy gets a fresh uid from
     * createNextObjectUid, checked against uidChecker, and takes only the source's line variant;
     * the defaults' line template then sets it up.
     */
    public IGeomObject copy(IGeomObject object, IUIDChecker uidChecker, ConstructionDefaults constructionDefaults) {
        LineObject src = (LineObject) object;
        String uid = createNextObjectUid(uidChecker);
        LineObject result = new LineObject(this, uid, src.getLineVariant(), null, null, false, 0);
        constructionDefaults.getLineTemplate().setup(result);
        return result;
    }

    /**
     * Ignores the object and always returns the defaults' line template.
     */
    public SetupStorable findTemplate(ConstructionDefaults defaults, ICanvasObject object) {
        return defaults.getLineTemplate();
    }

}
