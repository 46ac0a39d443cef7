/*
 * Factory for area objects and the glues that shape them. It registers every type id it handles,
 * loads each one from storage by its "type" attribute, and makes controllers and copies. One
 * shared AreaTransformer serves all instances. New copies get their look from the filled template
 * in the construction defaults.
 */
package rus.sketchpad.model.impl.geom.cag;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import factory.GeomObjectFactory;
import app.uid.UidGenerators;
import rus.sketchpad.control.ICanvasController;
import rus.sketchpad.control.impl.canvascontrollers.AreaObjectController;
import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.renderers.AreaRenderer;
import sketch.transform.AreaTransformer;
import sketch.transform.ObjectTransformer;

public class AreaComponent extends GeomObjectFactory {
    public static final String NAME = "Area";

    public static final String FACTORY_TYPE_ID = "component-area";

    public static final String AREA_TYPE_ID = "area";

    public static final String EMPTY_GLUE_TYPE_ID = "area-glue:empty";

    public static final String CAG_GLUE_TYPE_ID = "area-glue:cag-operation";

    public static final String CIRCLE_GLUE_TYPE_ID = "area-glue:circle";

    public static final String ARC_GLUE_TYPE_ID = "area-glue:arc";

    public static final String AREA_LABEL_GLUE_TYPE_ID = "area-label-glue";

    /**
     * Every type id this factory claims, passed to the superclass constructor, including the three
     * operation-specific CAG ids that load still accepts.
     */
    private static final Set typeIds;

    /**
     * Static, so every factory instance hands out the same transformer.
     */
    private static final ObjectTransformer objectTransformer = new AreaTransformer();

    static {
        typeIds = new HashSet(10);
        typeIds.add(FACTORY_TYPE_ID);
        typeIds.add(AREA_TYPE_ID);
        typeIds.add(EMPTY_GLUE_TYPE_ID);
        typeIds.add("area-glue:intersection");
        typeIds.add("area-glue:union");
        typeIds.add("area-glue:exclusive-or");
        typeIds.add(CIRCLE_GLUE_TYPE_ID);
        typeIds.add(ARC_GLUE_TYPE_ID);
        typeIds.add(CAG_GLUE_TYPE_ID);
        typeIds.add(AREA_LABEL_GLUE_TYPE_ID);
        typeIds.add(FilledTemplate.TYPE_ID);
    }

    public AreaComponent() {
        super(typeIds, NAME, FACTORY_TYPE_ID, new AreaRenderer(),
                UidGenerators.AREAS_GEN);
    }

    public ICanvasController createController(final ICanvasObject obj) {
        return new AreaObjectController(this, (IAreaObject) obj);
    }

    public Object load(final StorageReader reader) throws StorageException {
        // Dispatch runs on the stored "type" attribute; an unmatched value ends in a
        // StorageException.
        final String type = reader.getAttribute("type");
        if (AREA_TYPE_ID.equals(type)) {
            return new AreaObject(this, reader);
        }
        if (EMPTY_GLUE_TYPE_ID.equals(type)) {
            throw new UnsupportedOperationException("Not implemented yet");
        }
        // These three ids store only the parent list, so the operation comes from the id itself.
        // The general CAG id below reads the operation from storage instead.
        if ("area-glue:intersection".equals(type)) {
            final List parents = (List) reader.getChild("objects").getObject();
            return new CagGlue(parents, CAGOperation.INTERSECT);
        }
        if ("area-glue:union".equals(type)) {
            final List parents = (List) reader.getChild("objects").getObject();
            return new CagGlue(parents, CAGOperation.UNION);
        }
        if ("area-glue:exclusive-or".equals(type)) {
            final List parents = (List) reader.getChild("objects").getObject();
            return new CagGlue(parents, CAGOperation.EXCLUSIVE_OR);
        }
        // The general CAG form, which stores both its parents and its operation.
        if (CAG_GLUE_TYPE_ID.equals(type)) {
            return new CagGlue(reader);
        }
        if (CIRCLE_GLUE_TYPE_ID.equals(type)) {
            return new CircleGlue(reader);
        }
        if (ARC_GLUE_TYPE_ID.equals(type)) {
            return new ArcGlue(reader);
        }
        if (AREA_LABEL_GLUE_TYPE_ID.equals(type)) {
            return new AreaLabelGlue(reader);
        }
        if (FilledTemplate.TYPE_ID.equals(type)) {
            return new FilledTemplate(reader);
        }
        // Reached for any id not handled above, including null.
        throw new StorageException("Can't load object of type:" + type);
    }

    public ObjectTransformer getObjectTransformer() {
        return objectTransformer;
    }

    public IGeomObject copy(final IGeomObject prototype,
                            final IUIDChecker checker, final ConstructionDefaults defaults) {
        // The uid checker is used so the new uid does not clash with existing objects.
        final String uid = createNextObjectUid(checker);
        // Empty label, and null style and view item until the template is applied.
        final AreaObject object = new AreaObject(this, uid, "", null, null);
        // The filled template supplies the appearance; the prototype itself is not read in this
        // method.
        defaults.getFilledTemplate().setup(object);
        return object;
    }

    public SetupStorable findTemplate(final ConstructionDefaults defaults,
                                      final ICanvasObject prototype) {
        // Every area uses the same filled template, whatever the prototype.
        return defaults.getFilledTemplate();
    }
}
