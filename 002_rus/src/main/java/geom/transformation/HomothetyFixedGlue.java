/*
 * Defines a homothety whose center is a live point object on the canvas and whose factor is a
 * fixed number. The center is registered as the glue's only parent. The center field is a cached
 * copy of parent 0, which substitute and setParent refresh after any replacement. validate reads
 * the point's current position, rebuilds the owner's matrix as a scaling about it, and writes a
 * caption that references the point by uid. Persistence stores the factor under coeff and the
 * point under center.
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

public class HomothetyFixedGlue extends ParentedGlue implements HomothetyGlue {

    private IPointObject center;
    private double factor;

    public HomothetyFixedGlue(double factor, IPointObject center) {
        super("transformation-glue:homothety-fixed");
        this.factor = factor;
        this.center = center;
        // Registering the point as parent 0 ties it to getParentType's single slot and to the
        // re-reads in substitute and setParent.
        addParent(center);
    }

    public HomothetyFixedGlue(StorageReader reader) throws StorageException {
        super(reader, "transformation-glue:homothety-fixed");
        this.factor = reader.getChild("coeff").getDouble();
        this.center = (IPointObject) reader.getChild("center").getObject();
        addParent(center);
    }

    @Override
    public Class getParentType(int index) {
        if (index < 1) {
            return IPointObject.class;
        } else {
            throw new IllegalArgumentException("index should be < 1, but got " + index);
        }
    }

    @Override
    public void validate() {
        AffineTransformationObject transOb = (AffineTransformationObject) getOwner();

        // A NaN or infinite factor marks the owner invalid and returns before the matrix and
        // caption are touched, so both keep their previous contents.
        if (Double.isNaN(factor) || Double.isInfinite(factor)) {
            transOb.markInvalid();
            return;
        }

        Vector2D vec0 = center.getVector();
        AffineTransform t = transOb.getTransformImpl();
        t.setToIdentity();
        t.translate(vec0.x, vec0.y);
        t.scale(factor, factor);
        t.translate(-vec0.x, -vec0.y);

        final String ref_id = "\\" + center.getUid();
        // %2$ takes the second argument explicitly; the factor is shown in its full decimal form.
        final String text = String.format("$H_{\\ref{%s}}^{%2$s}$", ref_id, factor);
        transOb.setText(String.format("<html><body><formula tex=\"%s\"></formula></body></html>", text));
    }

    @Override
    public boolean isDepends(ICanvasObject target) {
        // True for the center itself or for anything the center depends on, through doesDependOn.
        return center == target ||
                center.doesDependOn(target);
    }

    @Override
    public boolean isParentsValid() {
        return center.isValid();
    }

    @Override
    public Vector2D transferMovement(int index, Vector2D movement) {
        return Vector2D.ZERO;
    }

    @Override
    public boolean substitute(ICanvasObject what, ICanvasObject with) throws SubstituteException {
        // Nothing changes when replaceParent reports no replacement. Otherwise the cached center
        // is re-read from the parent list, so validate uses the new point.
        if (!replaceParent(what, with)) {
            return false;
        }
        center = (IPointObject) getMutableParents().get(0);
        ((AffineTransformationObject) getOwner()).parentReplaced(what, with);
        return true;
    }

    @Override
    public void setParent(int index, ICanvasObject newParent) throws SubstituteException {
        // The old parent is read before replaceParentAt so that parentReplaced can be told which
        // object was swapped out.
        final ICanvasObject prev = (ICanvasObject) getMutableParents().get(index);
        replaceParentAt(index, newParent);
        center = (IPointObject) getMutableParents().get(0);
        ((AffineTransformationObject) getOwner()).parentReplaced(prev, newParent);
    }

    @Override
    public Vector2D move(Vector2D movement) {
        ((IComponentObject) getOwner()).shiftLocation(movement);
        return movement;
    }

    //region SPECIFIC
    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
        invalidateOwner();
    }

    public IPointObject getCenter() {
        return center;
    }

    public void setCenter(IPointObject center) {
        // Goes through setParent rather than assigning the field, which keeps the parent list, the
        // cached field and the owner's notification in step.
        setParent(0, center);
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("coeff").putDouble(factor);
        writer.createChild("center").put(center);
    }
    //endregion
}
