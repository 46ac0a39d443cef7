/*
 * Builds and restores all vector-related objects. The static set of type ids is passed to the base
 * factory. load picks a constructor from the stored "type" attribute, so a new stored type needs
 * both an entry in the set and a branch in load. copy makes a new vector with a fresh uid and
 * applies the defaults' vector template to it. Only the source's origin is carried over. A single
 * transformer instance is held statically and returned by every factory instance.
 */
package vector;

import java.util.HashSet;
import java.util.Set;

import app.uid.UidGenerators;
import factory.GeomObjectFactory;
import rus.sketchpad.control.impl.canvascontrollers.VectorController;
import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.renderers.VectorRenderer;
import rus.sketchpad.view.styles.VectorStyle;
import sketch.transform.ObjectTransformer;
import sketch.transform.VectorTransformer;

public class VectorFactory extends GeomObjectFactory {
    public static final String NAME = "Vector";

    public static final String FACTORY_TYPE_ID = "component-vector";

    public static final String VECTOR_TYPE_ID = "vector-object";

    public static final String STYLE_TYPE_ID = "vector-style";

    public static final String EMPTY_GLUE_TYPE_ID = "vector-glue:empty";

    public static final String TWO_POINTS_GLUE_TYPE_ID = "vector-glue:two-points";

    public static final String SUM_GLUE_TYPE_ID = "vector-glue:sum";

    public static final String VECTOR_LABEL_GLUE_TYPE_ID = "vector-label-glue";

    /**
     * Ids this factory answers for. The set is filled once in the static block below and shared by
     * every instance.
     */
    private static final Set typeIds = new HashSet(10);

    private static final ObjectTransformer objectTransformer = new VectorTransformer();

    static {
        typeIds.add(VECTOR_TYPE_ID);
        typeIds.add(STYLE_TYPE_ID);
        typeIds.add(EMPTY_GLUE_TYPE_ID);
        typeIds.add(SUM_GLUE_TYPE_ID);
        typeIds.add(TWO_POINTS_GLUE_TYPE_ID);
        typeIds.add(VECTOR_LABEL_GLUE_TYPE_ID);
        typeIds.add(VectorTemplate.TYPE_ID);
    }

    public VectorFactory() {
        // Hands the base class the type ids, the display name, the factory id, a renderer and the
        // vector uid generator.
        super(typeIds, NAME, FACTORY_TYPE_ID, new VectorRenderer(), UidGenerators.VECTOR_GEN);
    }

    public VectorController createController(ICanvasObject obj) {
        return new VectorController(this, obj);
    }

    public Object load(StorageReader in) throws StorageException {
        // A missing attribute gives null, which equals no constant, so it falls through to the
        // exception below.
        String typeId = in.getAttribute("type");
        if (VECTOR_TYPE_ID.equals(typeId)) return new VectorObject(this, in);
        if (STYLE_TYPE_ID.equals(typeId)) return new VectorStyle(in);
        if (EMPTY_GLUE_TYPE_ID.equals(typeId)) return new VectorEmptyGlue(in);
        if (TWO_POINTS_GLUE_TYPE_ID.equals(typeId)) return new VectorTwoPointsGlue(in);
        if (SUM_GLUE_TYPE_ID.equals(typeId)) return new VectorSumGlue(in);
        if (VECTOR_LABEL_GLUE_TYPE_ID.equals(typeId)) return new VectorLabelGlue(in);
        if (VectorTemplate.TYPE_ID.equals(typeId)) return new VectorTemplate(in);

        // Any unrecognised type ends here, with the offending id in the message.
        throw new StorageException("Can't load object of type:" + typeId);
    }

    public ObjectTransformer getObjectTransformer() {
        return objectTransformer;
    }

    public IGeomObject copy(final IGeomObject object, IUIDChecker checker, ConstructionDefaults defs) {
        final VectorObject vectorObj = (VectorObject) object;
        // The copy gets a newly generated uid, not the source's.
        final String uid = createNextObjectUid(checker);
        // Built with no style and no view item; the template from the defaults is applied to it
        // next.
        final VectorObject result = new VectorObject(this, uid, null, null);
        final VectorTemplate template = defs.getVectorTemplate();
        template.setup(result);
        // Only the origin comes from the source; the vector part of the result is not set here.
        result.setOrigin(vectorObj.getOrigin());
        return result;
    }

    public SetupStorable findTemplate(ConstructionDefaults defs, ICanvasObject obj) {
        // Every canvas object gets the same vector template, whatever obj is.
        return defs.getVectorTemplate();
    }
}
