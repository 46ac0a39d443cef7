/*
 * Defines a homothety about a fixed numeric center whose factor comes from four live points: the
 * length of segment AB divided by the length of CD. All four points are parents in order 0 to 3,
 * and the point fields mirror that list; substitute and setParent re-read all four after a
 * replacement. validate recomputes the ratio from current positions each time, rebuilds the
 * owner's matrix as a scaling about the center, and writes a caption. That caption shows the
 * center to one decimal and the ratio as references to the four point uids. The center is a plain
 * vector, changed only through setCenter and its per-axis helpers.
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

public class HomothetyFourPointsGlue extends ParentedGlue implements HomothetyGlue {

    /**
     * Cached views of parents 0 to 3, in that order; they must stay equal to the entries of
     * getMutableParents().
     */
    private IPointObject firstPoint, secondPoint, thirdPoint, fourthPoint;
    /**
     * Not a parent: it is stored as a value, so moving any of the points never shifts it.
     */
    private Vector2D center;

    public HomothetyFourPointsGlue(IPointObject point1, IPointObject point2, IPointObject point3, IPointObject point4,
                                   Vector2D center) {
        super("transformation-glue:homothety-4-points");
        this.firstPoint = point1;
        this.secondPoint = point2;
        this.thirdPoint = point3;
        this.fourthPoint = point4;
        this.center = center;

        // The order of adding fixes the parent indexes that setParent, getParentType and the
        // setPointN methods rely on.
        addParent(point1);
        addParent(point2);
        addParent(point3);
        addParent(point4);
    }

    public HomothetyFourPointsGlue(StorageReader reader) throws StorageException {
        super(reader, "transformation-glue:homothety-4-points");
        this.firstPoint = (IPointObject) reader.getChild("point1").getObject();
        this.secondPoint = (IPointObject) reader.getChild("point2").getObject();
        this.thirdPoint = (IPointObject) reader.getChild("point3").getObject();
        this.fourthPoint = (IPointObject) reader.getChild("point4").getObject();
        // The center is read as an object child, matching save, which puts the whole vector rather
        // than two doubles.
        this.center = (Vector2D) reader.getChild("center").getObject();

        addParent(firstPoint);
        addParent(secondPoint);
        addParent(thirdPoint);
        addParent(fourthPoint);
    }

    @Override
    public Class getParentType(int index) {
        // Indexes 0 through 3 are point slots; any higher index throws.
        if (index < 4) {
            return IPointObject.class;
        } else {
            throw new IllegalArgumentException("Index should be < 5 but got " + index);
        }
    }

    @Override
    public void validate() {
        TransformationComponent transformation = (TransformationComponent) getOwner();

        final Vector2D ap = firstPoint.getVector();
        final Vector2D bp = secondPoint.getVector();
        final Vector2D cp = thirdPoint.getVector();
        final Vector2D dp = fourthPoint.getVector();

        // scale factor is the ratio |AB| / |CD|
        final double coefficient = ap.distance(bp) / cp.distance(dp);
        // C and D at one place give an infinite or NaN factor: the owner is marked invalid and the
        // transform is left as it was.
        if (Double.isNaN(coefficient) || Double.isInfinite(coefficient)) {
            ((AffineTransformationObject) getOwner()).markInvalid();
            return;
        }

        // Example: A (0,0), B (6,0), C (1,1) and D (4,1) give 6 / 3 = 2. With center (1,1), the
        // point (2,3) then maps to (1 + 2·1, 1 + 2·2) = (3,5).
        AffineTransform t = transformation.getTransformImpl();
        t.setToIdentity();
        t.translate(center.x, center.y);
        t.scale(coefficient, coefficient);
        t.translate(-center.x, -center.y);

        final String ap_ref = "\\" + firstPoint.getUid();
        final String bp_ref = "\\" + secondPoint.getUid();
        final String cp_ref = "\\" + thirdPoint.getUid();
        final String dp_ref = "\\" + fourthPoint.getUid();
        // The center is rounded to one decimal, while the factor is shown symbolically as AB/CD
        // through the four uid references rather than as a number.
        final String text = String.format("$H_{\\left(%.1f; %.1f\\right)}^{\\ref{%s}\\ref{%s}/\\ref{%s}\\ref{%s}}$",
                center.x, center.y,
                ap_ref, bp_ref, cp_ref, dp_ref);

        transformation.setText(String.format("<html><body><formula tex=\"%s\"></formula></body></html>", text));
    }

    @Override
    public boolean isDepends(ICanvasObject target) {
        // True if any of the four points is the target or depends on it; the checks stop at the
        // first match.
        return firstPoint == target ||
                firstPoint.doesDependOn(target) ||
                secondPoint == target ||
                secondPoint.doesDependOn(target) ||
                thirdPoint == target ||
                thirdPoint.doesDependOn(target) ||
                fourthPoint == target ||
                fourthPoint.doesDependOn(target);
    }

    @Override
    public boolean isParentsValid() {
        return firstPoint.isValid() &&
                secondPoint.isValid() &&
                thirdPoint.isValid() &&
                fourthPoint.isValid();
    }

    @Override
    public Vector2D transferMovement(int index, Vector2D movement) {
        return Vector2D.ZERO;
    }

    @Override
    public boolean substitute(ICanvasObject what, ICanvasObject with) throws SubstituteException {
        // Returns false without touching the fields if replaceParent reports no replacement.
        if (!replaceParent(what, with)) {
            return false;
        }
        try {
            // All four fields are re-read because the replaced object may sit in any slot.
            firstPoint = (IPointObject) getMutableParents().get(0);
            secondPoint = (IPointObject) getMutableParents().get(1);
            thirdPoint = (IPointObject) getMutableParents().get(2);
            fourthPoint = (IPointObject) getMutableParents().get(3);
            ((AffineTransformationObject) getOwner()).parentReplaced(what, with);
            return true;
        } catch (ClassCastException e) {
            throw new SubstituteException((ICanvasObject) this, what, with, e);
        }
    }

    @Override
    public void setParent(int index, ICanvasObject newParent) throws SubstituteException {
        // The previous parent is captured before replaceParentAt so the owner can be told what was
        // swapped.
        final ICanvasObject previous = (ICanvasObject) getMutableParents().get(index);
        replaceParentAt(index, newParent);
        firstPoint = (IPointObject) getMutableParents().get(0);
        secondPoint = (IPointObject) getMutableParents().get(1);
        thirdPoint = (IPointObject) getMutableParents().get(2);
        fourthPoint = (IPointObject) getMutableParents().get(3);
        ((AffineTransformationObject) getOwner()).parentReplaced(previous, newParent);
    }

    @Override
    public Vector2D move(Vector2D movement) {
        ((IComponentObject) getOwner()).shiftLocation(movement);
        return movement;
    }

    //region GLUE SPECIFIC
    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("point1").put(firstPoint);
        writer.createChild("point2").put(secondPoint);
        writer.createChild("point3").put(thirdPoint);
        writer.createChild("point4").put(fourthPoint);
        writer.createChild("center").put(center);
    }

    public IPointObject getPoint1() {
        return firstPoint;
    }

    public void setPoint1(IPointObject point) {
        // Each setPointN routes through setParent with its fixed slot, 0 to 3, so the fields, the
        // list and the owner stay in step.
        setParent(0, point);
    }

    public IPointObject getPoint2() {
        return secondPoint;
    }

    public void setPoint2(IPointObject point) {
        setParent(1, point);
    }

    public IPointObject getPoint3() {
        return thirdPoint;
    }

    public void setPoint3(IPointObject point) {
        setParent(2, point);
    }

    public IPointObject getPoint4() {
        return fourthPoint;
    }

    public void setPoint4(IPointObject point) {
        setParent(3, point);
    }

    public Vector2D getCenter() {
        return center;
    }

    public void setCenter(Vector2D center) {
        this.center = center;
        // Changing the center only invalidates the owner; the parent list is untouched because the
        // center is not a parent.
        invalidateOwner();
    }

    public double getCenterX() {
        return center.x;
    }

    public double getCenterY() {
        return center.y;
    }

    public void setCenterX(double x) {
        // Builds a new vector instead of altering the existing one, then goes through setCenter so
        // the owner is invalidated.
        setCenter(new Vector2D(x, center.y));
    }

    public void setCenterY(double y) {
        setCenter(new Vector2D(center.x, y));
    }
    //endregion
}
