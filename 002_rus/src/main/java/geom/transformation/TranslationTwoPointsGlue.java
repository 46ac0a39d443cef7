/*
 * Defines a translation whose offset follows two live point objects, both registered as parents in
 * order. validate takes the difference of the second point's position against the first via diff,
 * sets the owner's matrix to that pure translation, and writes a caption referencing both uids.
 * setParent assigns the field by index directly and takes the previous parent from the return
 * value of replaceParentAt. The points are saved under first-point and second-point.
 */
package geom.transformation;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

/**
 * Translation by vector which will be the difference of given 2 points.
 */
public class TranslationTwoPointsGlue extends ParentedGlue implements ITranslationFixedGlue {

    /**
     * Protected, so subclasses can reach the points; they mirror parents 0 and 1.
     */
    protected IPointObject firstPoint, secondPoint;

    public TranslationTwoPointsGlue(IPointObject firstPoint, IPointObject secondPoint) {
        super("transformation-glue:translation-two-points");
        this.firstPoint = firstPoint;
        this.secondPoint = secondPoint;

        addParent(this.firstPoint);
        addParent(this.secondPoint);
    }

    public TranslationTwoPointsGlue(StorageReader reader) throws StorageException {
        super(reader, "transformation-glue:translation-two-points");
        this.firstPoint = (IPointObject) reader.getChild("first-point").getObject();
        this.secondPoint = (IPointObject) reader.getChild("second-point").getObject();

        addParent(firstPoint);
        addParent(secondPoint);
    }

    @Override
    public Class getParentType(int index) {
        if (index < 2) {
            return IPointObject.class;
        } else {
            throw new IllegalArgumentException("Index should be < 2 but got " + index);
        }
    }

    @Override
    public void validate() {
        TransformationComponent owner = (TransformationComponent) getOwner();

        Vector2D vec1 = firstPoint.getVector();
        Vector2D vec2 = secondPoint.getVector();
        final Vector2D vector = vec2.diff(vec1);

        AffineTransform t = owner.getTransformImpl();
        // setToTranslation replaces the whole matrix, so any earlier rotation or scale in it is
        // dropped and only the offset remains.
        t.setToTranslation(vector.x, vector.y);
        final String fpRef = "\\" + firstPoint.getUid();
        final String spRef = "\\" + secondPoint.getUid();
        // The caption names the two points rather than the offset, so it stays the same as they
        // move.
        final String text = String.format("$T_{\\ref{%s}\\ref{%s}}$", fpRef, spRef);

        owner.setText(String.format("<html><body><formula tex=\"%s\"></formula></body></html>", text));
    }

    @Override
    public boolean isDepends(ICanvasObject target) {
        // A point that is the target counts directly, and doesDependOn is only called on non-null
        // points.
        return firstPoint == target ||
                secondPoint == target ||
                (firstPoint != null && firstPoint.doesDependOn(target)) ||
                (secondPoint != null && secondPoint.doesDependOn(target));
    }

    @Override
    public boolean isParentsValid() {
        // Null points make the parents invalid before isValid is ever called on them.
        return (firstPoint != null && secondPoint != null) &&
                firstPoint.isValid() && secondPoint.isValid();
    }

    @Override
    public Vector2D transferMovement(int index, Vector2D movement) {
        // No movement is passed on to either point.
        return Vector2D.ZERO;
    }

    @Override
    public void setParent(int index, ICanvasObject parent) throws SubstituteException {
        // The list is updated first, and the switch then mirrors the new parent into the matching
        // field. Indexes other than 0 and 1 end in IllegalArgumentException unless replaceParentAt
        // rejects them first.
        ICanvasObject prev = replaceParentAt(index, parent);

        switch (index) {
            case 0:
                firstPoint = (IPointObject) parent;
                break;
            case 1:
                secondPoint = (IPointObject) parent;
                break;
            default:
                throw new IllegalArgumentException("Illegal index:" + index);
        }

        ((AffineTransformationObject) getOwner()).parentReplaced(prev, parent);
    }

    @Override
    public Vector2D move(Vector2D movement) {
        ((IComponentObject) getOwner()).shiftLocation(movement);
        return movement;
    }

    //region SPECIFIC
    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("first-point").put(firstPoint);
        writer.createChild("second-point").put(secondPoint);
    }

    public IPointObject getFirstPoint() {
        return firstPoint;
    }

    public void setFirstPoint(IPointObject firstPoint) {
        // The setters go through setParent, so the parent list and the owner's parentReplaced
        // notice stay in step with the field.
        setParent(0, firstPoint);
    }

    public IPointObject getSecondPoint() {
        return secondPoint;
    }

    public void setSecondPoint(IPointObject secondPoint) {
        setParent(1, secondPoint);
    }
    //endregion
}
