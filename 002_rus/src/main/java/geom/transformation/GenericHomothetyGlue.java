/*
 * Holds a homothety (scaling about a point) whose center and factor are plain numbers rather than
 * canvas points, and writes it into the owning transformation component. validate rebuilds the
 * owner's affine matrix as translate(center), scale(factor), translate(−center), then sets a TeX
 * caption. The setters change the numbers and call invalidateOwner. With no parents, the
 * dependency, validity, substitution and movement hooks return fixed answers. The state
 * round-trips through the reader constructor and save under the keys factor, centerX and centerY.
 */
package geom.transformation;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

public class GenericHomothetyGlue extends ParentedGlue implements HomothetyGlue {

    private double factor;
    private double centerY;
    private double centerX;

    public GenericHomothetyGlue(double centerX, double centerY, double factor) {
        super("transformation-glue:generic-homothety");
        this.centerX = centerX;
        this.centerY = centerY;
        this.factor = factor;
    }

    public GenericHomothetyGlue(StorageReader reader) throws StorageException {
        super(reader, "transformation-glue:generic-homothety");
        this.centerX = reader.getChild("centerX").getDouble();
        this.centerY = reader.getChild("centerY").getDouble();
        this.factor = reader.getChild("factor").getDouble();
    }

    @Override
    public Class getParentType(int index) {
        // There are no parents, so every index, including 0, is rejected.
        throw new IllegalArgumentException("GenericHomothetyGlue has no parents!");
    }

    @Override
    public void validate() {
        TransformationComponent transformation = (TransformationComponent) getOwner();

        AffineTransform t = transformation.getTransformImpl();
        // Resetting first discards the previous matrix, and the three calls compose so that a
        // point p maps to center + factor·(p − center). Example: center (2, 1), factor 3 and point
        // (4, 1) give (2 + 3·2, 1) = (8, 1), while the center itself stays fixed.
        t.setToIdentity();
        t.translate(centerX, centerY);
        t.scale(factor, factor);
        t.translate(-centerX, -centerY);

        // Center to one decimal; factor, picked by argument index 3, to one decimal.
        final String text = String.format("$H_{\\left(%.1f; %.1f\\right)}^{%3$.1f}$", centerX, centerY, factor);

        // The caption wraps the TeX formula in an HTML formula tag, the same shell the other glues
        // here use.
        transformation.setText(String.format("<html><body><formula tex=\"%s\"></formula></body></html>", text));
    }

    @Override
    public boolean isDepends(ICanvasObject target) {
        return false;
    }

    @Override
    public boolean isParentsValid() {
        return true;
    }

    @Override
    public Vector2D transferMovement(int index, Vector2D movement) {
        // Returns zero for any index, since there are no parents to carry movement to.
        return Vector2D.ZERO;
    }

    @Override
    public boolean substitute(ICanvasObject what, ICanvasObject with) throws SubstituteException {
        return false;
    }

    @Override
    public Vector2D move(Vector2D movement) {
        ((IComponentObject) getOwner()).shiftLocation(movement);
        // The whole movement is reported as applied, after the owner's location was shifted by it.
        return movement;
    }

    //region SPECIFIC
    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
        invalidateOwner();
    }

    public void setCenterX(double centerX) {
        this.centerX = centerX;
        invalidateOwner();
    }

    public void setCenterY(double centerY) {
        this.centerY = centerY;
        invalidateOwner();
    }

    public Vector2D getCenter() {
        return new Vector2D(centerX, centerY);
    }

    public void setCenter(Vector2D center) {
        this.centerX = center.x;
        this.centerY = center.y;
        invalidateOwner();
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("factor").putDouble(factor);
        writer.createChild("centerX").putDouble(centerX);
        writer.createChild("centerY").putDouble(centerY);
    }
    //endregion
}
