/*
 * Acts as the factory for circles, arcs and the glue objects that build them. It gives the base
 * factory its type-id set, its name and id, one arc renderer and the curves uid generator. It
 * rebuilds stored objects from their "type" attribute, gives every canvas object an arc
 * controller, and makes copies. The same transformer instance and the defaults' circle template
 * serve both circles and arcs. The ids exist as constants, but load and the static block repeat
 * them as literals, so renaming an id means changing all three places.
 */
package circle;

import java.util.HashSet;
import java.util.Set;

import factory.GeomObjectFactory;
import rus.sketchpad.control.ICanvasController;
import rus.sketchpad.control.impl.canvascontrollers.ArcController;
import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.renderers.ArcRenderer;
import rus.sketchpad.view.styles.LineStyle;
import sketch.transform.ArcTransformer;
import sketch.transform.ObjectTransformer;
import app.uid.UidGenerators;

public class CircleComponent extends GeomObjectFactory {
    public static final String FACTORY_TYPE_ID = "component-circle";
    public static final String CIRCLE_NAME = "Circle";
    public static final String ARC_NAME = "Arc";
    public static final String CIRCLE_TYPE_ID = "circle";
    public static final String ARC_TYPE_ID = "arc";
    public static final String EMPTY_GLUE_TYPE_ID = "circle-glue:empty";
    public static final String TWO_POINTS_GLUE_TYPE_ID = "circle-glue:two-points";
    public static final String THREE_POINTS_CIRCLE_GLUE_TYPE_ID = "circle-glue:three-points";
    public static final String POINT_SEGMENT_GLUE_TYPE_ID = "circle-glue:point-radius";
    public static final String THREE_POINTS_ARC_GLUE_TYPE_ID = "arc-glue:three-points";
    public static final String CIRCLE_TWO_POINTS_ARC_GLUE_TYPE_ID = "arc-glue:circle-two-points";
    /**
     * Shared by every instance and handed to the base factory. The static block fills it during
     * class initialisation, before any constructor can run, so it already holds all eight ids.
     */
    private static final Set typeIds = new HashSet(10);
    /**
     * One transformer for every instance; getObjectTransformer returns this same object.
     */
    private static final ObjectTransformer transformer = new ArcTransformer();

    public CircleComponent() {
        super(typeIds, "Circle", "component-circle", new ArcRenderer(), UidGenerators.CURVES_GEN);
    }

    public ICanvasController createController(ICanvasObject object) {
        return new ArcController(this, object);
    }

    public Object load(StorageReader reader) throws StorageException {
        // Circles and arcs are built with this factory as owner, while glues are rebuilt from the
        // reader alone. Each test calls equals on the literal, so a null type falls through to the
        // StorageException that names it, like any unlisted type.
        String type = reader.getAttribute("type");
        if ("circle".equals(type)) {
            return new CircleObject(this, reader);
        } else if ("arc".equals(type)) {
            return new ArcObject(this, reader);
        } else if ("circle-glue:empty".equals(type)) {
            throw new UnsupportedOperationException("Not implemented yet");
        } else if ("circle-glue:two-points".equals(type)) {
            return new TwoPointCircleGlue(reader);
        } else if ("circle-glue:three-points".equals(type)) {
            return new ThreePointCircleGlue(reader);
        } else if ("arc-glue:three-points".equals(type)) {
            return new ThreePointsArc(reader);
        } else if ("circle-glue:point-radius".equals(type)) {
            return new PointRadiusGlue(reader);
        } else if ("arc-glue:circle-two-points".equals(type)) {
            return new CircleTwoPointsArcGlue(reader);
        } else {
            throw new StorageException("Can't load object of type:" + type);
        }
    }

    public ObjectTransformer getObjectTransformer() {
        return transformer;
    }

    public IGeomObject copy(IGeomObject object, IUIDChecker checker, ConstructionDefaults defaults) {
        // Anything that is not an IArcObject fails here with ClassCastException.
        IArcObject source = (IArcObject) object;
        String uid = this.createNextObjectUid(checker);
        // A CircleObject source gives a new circle and any other arc gives an ArcObject. Only the
        // centre and radius carry over. Style and view item start as null and are then set by the
        // circle template.
        if (source instanceof CircleObject) {
            CircleObject circle = new CircleObject(this, uid, (LineStyle) null, (ViewItem) null, source.getCenter(), source.getRadius());
            defaults.getCircleTemplate().setup(circle);
            return circle;
        } else {
            ArcObject arc = new ArcObject(this, uid, (LineStyle) null, (ViewItem) null, source.getCenter(), source.getRadius());
            defaults.getCircleTemplate().setup(arc);
            return arc;
        }
    }

    public SetupStorable findTemplate(ConstructionDefaults defaults, ICanvasObject object) {
        // Circles and arcs alike use the circle template.
        return defaults.getCircleTemplate();
    }

    static {
        // Runs after the set is created at class initialisation; these eight ids match the
        // branches of load.
        typeIds.add("circle");
        typeIds.add("arc");
        typeIds.add("circle-glue:empty");
        typeIds.add("circle-glue:two-points");
        typeIds.add("circle-glue:three-points");
        typeIds.add("circle-glue:point-radius");
        typeIds.add("arc-glue:three-points");
        typeIds.add("arc-glue:circle-two-points");
    }
}
