/*
 * Keeps the default settings used when new transformation glues are made: rotation center and
 * angle, dilation center and scale, and translation vector. The default glue factories build glues
 * from these values. They choose a point-based glue when a center point is supplied and a
 * number-based one otherwise. update copies the settings of an edited glue back into the defaults,
 * so the next glue of that kind starts from them. All five values are saved and read back under
 * keys prefixed with default-.
 */
package geom.transformation;

import app.model.objects.ComponentTemplate;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

public class TransformationTemplate extends ComponentTemplate {
    public static final String TYPE_ID = "transformation-template";

    private Vector2D rotationCenter = Vector2D.ZERO;
    /**
     * Defaults before any reading or update: angle π/2 (90 degrees), translation (5, 5), dilation
     * scale 0.5, and both centers at the origin.
     */
    private double rotationAngle = Math.PI / 2;

    private Vector2D translation = new Vector2D(5.0, 5.0);

    private Vector2D dilationCenter = Vector2D.ZERO;
    private double dilationScale = 0.5;

    public TransformationTemplate(ComponentStyle style, ViewItem viewItem) {
        super(style, viewItem);
    }

    public TransformationTemplate(StorageReader reader) throws StorageException {
        super(reader);
        // Field initializers run after super(reader) returns and before these reads, so each
        // getObjectOr or getDoubleOr falls back to the built-in default when a key is missing.
        rotationCenter = (Vector2D) reader.getChild("default-rotation-center").getObjectOr(rotationCenter);
        rotationAngle = reader.getChild("default-rotation-angle").getDoubleOr(rotationAngle);
        dilationCenter = (Vector2D) reader.getChild("default-dilation-center").getObjectOr(dilationCenter);
        dilationScale = reader.getChild("default-dilation-scale").getDoubleOr(dilationScale);
        translation = (Vector2D) reader.getChild("default-translation").getObjectOr(translation);
    }

    public Vector2D getRotationCenter() {
        return rotationCenter;
    }

    public void setRotationCenter(Vector2D rotationCenter) {
        this.rotationCenter = rotationCenter;
    }

    public double getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(double rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public Vector2D getTranslation() {
        return translation;
    }

    public void setTranslation(Vector2D translation) {
        this.translation = translation;
    }

    public Vector2D getDilationCenter() {
        return dilationCenter;
    }

    public void setDilationCenter(Vector2D dilationCenter) {
        this.dilationCenter = dilationCenter;
    }

    public double getDilationScale() {
        return dilationScale;
    }

    public void setDilationScale(double dilationScale) {
        this.dilationScale = dilationScale;
    }

    @Override
    public String getTypeID() {
        return TYPE_ID;
    }

    public RotationGlue defaultRotateGlue(IPointObject center) {
        // The point-based variants take only the angle or scale from the template; the center
        // comes from the caller.
        return new RotationFixedGlue(rotationAngle, center);
    }

    public RotationGlue defaultRotateGlue() {
        // Without a point, the stored numeric center is split into x and y for the glue.
        return new GenericRotationGlue(rotationCenter.x, rotationCenter.y, rotationAngle);
    }

    public HomothetyGlue defaultDilateGlue(IPointObject center) {
        return new HomothetyFixedGlue(dilationScale, center);
    }

    public HomothetyGlue defaultDilateGlue() {
        return new GenericHomothetyGlue(dilationCenter.x, dilationCenter.y, dilationScale);
    }

    public ITranslationFixedGlue defaultTranslateGlue() {
        return new TranslationFixedGlue(translation);
    }

    public void update(IGlue glue) {
        // Point-based glues contribute only their angle or factor, since their centers are canvas
        // points; the numeric variants also copy their centers. Any other glue type leaves the
        // template unchanged.
        if (glue instanceof RotationFixedGlue) {
            rotationAngle = ((RotationFixedGlue) glue).getAngle();
        } else if (glue instanceof GenericRotationGlue) {
            final GenericRotationGlue rotate = (GenericRotationGlue) glue;
            rotationAngle = rotate.getAngle();
            rotationCenter = rotate.getRotationCenter();
        } else if (glue instanceof HomothetyFixedGlue) {
            dilationScale = ((HomothetyFixedGlue) glue).getFactor();
        } else if (glue instanceof GenericHomothetyGlue) {
            final GenericHomothetyGlue homothety = (GenericHomothetyGlue) glue;
            dilationScale = homothety.getFactor();
            // getCenter builds a new vector from the glue's coordinates, so later edits to the
            // glue's numbers do not change this default.
            dilationCenter = homothety.getCenter();
        } else if (glue instanceof TranslationFixedGlue) {
            translation = ((TranslationFixedGlue) glue).getVector();
        }
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        // The keys match those read in the reader constructor, so a saved template reloads with
        // the same defaults.
        super.save(writer);
        writer.createChild("default-rotation-center").put(rotationCenter);
        writer.createChild("default-rotation-angle").putDouble(rotationAngle);
        writer.createChild("default-dilation-center").put(dilationCenter);
        writer.createChild("default-dilation-scale").putDouble(dilationScale);
        writer.createChild("default-translation").put(translation);
    }
}
