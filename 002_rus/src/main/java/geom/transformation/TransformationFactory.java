/*
 * Factory for the transformation component and its glue types. Each type id is both a constant and
 * a member of KNOWN_TYPE_IDS, which the constructor passes to the superclass. load reads the saved
 * type attribute and builds the matching class from the same reader. getParentMetadata checks the
 * index against the component's parent count before describing that parent, and findTemplate takes
 * the template from the construction defaults.
 */
package geom.transformation;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParentMetadata;
import rus.sketchpad.model.impl.decorative.components.DecorativeComponentType;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import sheet.ParentMetadata;
import sketch.transform.CrossFrameGlue;
import sketch.transform.TransformedObjectGlue;

public class TransformationFactory extends DecorativeComponentType {
    /**
     * Both AffineTransformationObject constructors pass this as the component name, and the
     * factory also uses it as its own name.
     */
    public static final String TRANSFORM_NAME = "Transformation";

    public static final String FACTORY_TYPE_ID = "component-transformation";
    public static final String TRANSFORM_TYPE_ID = "transformation";

    /**
     * These ids are the values load matches against the saved type attribute, so changing one
     * leaves data saved under the old value unloadable.
     */
    public static final String TRANSLATION_TWO_POINTS_GLUE_TYPE_ID = "transformation-glue:translation-two-points";
    public static final String ROTATION_3_POINTS_GLUE_TYPE_ID = "transformation-glue:rotation-3-points";
    public static final String ROTATION_4_POINTS_GLUE_TYPE_ID = "transformation-glue:rotation-4-points";
    public static final String REFLECTION_LINE_GLUE_TYPE_ID = "transformation-glue:reflection-line";
    public static final String HOMOTHETY_5_POINTS_GLUE_TYPE_ID = "transformation-glue:homothety-5-points";
    public static final String HOMOTHETY_4_POINTS_GLUE_TYPE_ID = "transformation-glue:homothety-4-points";
    public static final String FIXED_TRANSLATION_GLUE_TYPE_ID = "transformation-glue:translation-fixed";
    public static final String FIXED_ROTATION_GLUE_TYPE_ID = "transformation-glue:rotation-fixed";
    public static final String FIXED_HOMOTHETY_GLUE_TYPE_ID = "transformation-glue:homothety-fixed";
    public static final String GENERIC_ROTATION_GLUE_TYPE_ID = "transformation-glue:generic-rotation";
    public static final String GENERIC_HOMOTHETY_GLUE_TYPE_ID = "transformation-glue:generic-homothety";
    public static final String EMPTY_GLUE_TYPE_ID = "transformation-glue:empty";
    public static final String TRANSFORMED_OBJECT_GLUE_TYPE_ID = "transformed-object-glue";
    public static final String CROSS_FRAME_GLUE_ID = "cross-frame-glue";

    /**
     * The initial capacity is only a sizing hint; the static block below adds 16 ids and the set
     * grows as needed.
     */
    private static final Set KNOWN_TYPE_IDS = new HashSet(10);

    static {
        KNOWN_TYPE_IDS.add(TRANSFORM_TYPE_ID);

        KNOWN_TYPE_IDS.add(TRANSLATION_TWO_POINTS_GLUE_TYPE_ID);
        KNOWN_TYPE_IDS.add(ROTATION_4_POINTS_GLUE_TYPE_ID);
        KNOWN_TYPE_IDS.add(ROTATION_3_POINTS_GLUE_TYPE_ID);
        KNOWN_TYPE_IDS.add(REFLECTION_LINE_GLUE_TYPE_ID);
        KNOWN_TYPE_IDS.add(HOMOTHETY_5_POINTS_GLUE_TYPE_ID);
        KNOWN_TYPE_IDS.add(HOMOTHETY_4_POINTS_GLUE_TYPE_ID);
        KNOWN_TYPE_IDS.add(FIXED_HOMOTHETY_GLUE_TYPE_ID);
        KNOWN_TYPE_IDS.add(FIXED_ROTATION_GLUE_TYPE_ID);
        KNOWN_TYPE_IDS.add(FIXED_TRANSLATION_GLUE_TYPE_ID);
        KNOWN_TYPE_IDS.add(GENERIC_ROTATION_GLUE_TYPE_ID);
        KNOWN_TYPE_IDS.add(GENERIC_HOMOTHETY_GLUE_TYPE_ID);
        KNOWN_TYPE_IDS.add(EMPTY_GLUE_TYPE_ID);
        KNOWN_TYPE_IDS.add(TRANSFORMED_OBJECT_GLUE_TYPE_ID);
        KNOWN_TYPE_IDS.add(CROSS_FRAME_GLUE_ID);

        // This id has no constant, so the same literal in load must be changed together with it.
        KNOWN_TYPE_IDS.add("transformation-template");
    }

    public TransformationFactory() {
        super(TRANSFORM_NAME, FACTORY_TYPE_ID, TransformationFactory.KNOWN_TYPE_IDS);
    }

    public Object load(StorageReader storageReader) throws StorageException {
        // The type attribute picks the class; equals against null is false, so a null type reaches
        // the final throw like any unknown id.
        String type = storageReader.getAttribute("type");
        // Only the component receives this factory; each glue is built from the reader alone.
        if (TRANSFORM_TYPE_ID.equals(type)) return new AffineTransformationObject(this, storageReader);
        if (TRANSLATION_TWO_POINTS_GLUE_TYPE_ID.equals(type)) return new TranslationTwoPointsGlue(storageReader);
        if (ROTATION_3_POINTS_GLUE_TYPE_ID.equals(type)) return new RotationThreePointGlue(storageReader);
        if (ROTATION_4_POINTS_GLUE_TYPE_ID.equals(type)) return new RotationFourPointGlue(storageReader);
        if (REFLECTION_LINE_GLUE_TYPE_ID.equals(type)) return new ReflectionLineGlue(storageReader);
        if (HOMOTHETY_5_POINTS_GLUE_TYPE_ID.equals(type)) return new HomothetyFivePointGlue(storageReader);
        if (HOMOTHETY_4_POINTS_GLUE_TYPE_ID.equals(type)) return new HomothetyFourPointsGlue(storageReader);
        if (TRANSFORMED_OBJECT_GLUE_TYPE_ID.equals(type)) return new TransformedObjectGlue(storageReader);
        if (FIXED_HOMOTHETY_GLUE_TYPE_ID.equals(type)) return new HomothetyFixedGlue(storageReader);
        if (FIXED_ROTATION_GLUE_TYPE_ID.equals(type)) return new RotationFixedGlue(storageReader);
        if (FIXED_TRANSLATION_GLUE_TYPE_ID.equals(type)) return new TranslationFixedGlue(storageReader);
        if (GENERIC_ROTATION_GLUE_TYPE_ID.equals(type)) return new GenericRotationGlue(storageReader);
        if (GENERIC_HOMOTHETY_GLUE_TYPE_ID.equals(type)) return new GenericHomothetyGlue(storageReader);
        if (CROSS_FRAME_GLUE_ID.equals(type)) return new CrossFrameGlue(storageReader);
        if (EMPTY_GLUE_TYPE_ID.equals(type)) return new EmptyGlue(storageReader);
        if ("transformation-template".equals(type)) return new TransformationTemplate(storageReader);
        // For example, type 'foo' throws with the message Can't process type 'foo'.
        throw new IllegalArgumentException("Can't process type '" + type + "'");
    }

    public SetupStorable findTemplate(ConstructionDefaults defaults, ICanvasObject host) {
        // The host is not used, so the result depends only on the defaults.
        return defaults.getTransformationTemplate();
    }

    @Override
    public IParentMetadata getParentMetadata(ICanvasObject component, int index) {
        // This runs only when assertions are enabled; otherwise a component from another factory
        // passes through.
        assert component.getFactory() == this;

        int size = component.getParents().size();
        // Only the upper bound is checked here: with 2 parents, index 2 throws 'Only 2 parents
        // exists, but queried #2', while a negative index goes on to getParentType.
        if (index >= size) throw new IndexOutOfBoundsException("Only " + size + " parents exists, but queried #" + index);

        // Every parent gets metadata built from its declared type, with the same two fixed flags.
        return new ParentMetadata(component.getParentType(index), false, true);
    }
}
