/*
 * Holds the sampling settings for a locus curve: resolution, screen resolution, autotune,
 * smoothness, start points and maximum derivation. It reads them from storage and writes them back
 * under matching keys, and most setting changes raise a dirty flag. attach looks up the owner's
 * space and registers as its change listener, and detach unregisters. While attached with autotune
 * on, validate derives the resolution from the screen resolution through the space, and resize or
 * transformation events mark the glue dirty and invalidate it. Without a prior attach, validate
 * changes nothing.
 */
package locus;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.PaintableObject;
import rus.sketchpad.gui.BundleKey;
import sheet.ParentedGlue;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/locus/AbstractLocusGlue.xml")
public abstract class AbstractLocusGlue extends ParentedGlue implements PaintableObject {
    private double smoothness = 0.0;
    private int startPoints = 31;
    protected boolean autotune = true;
    private double resolution = 0.05;
    /**
     * Measured on screen and converted to logical units by autotune; transient only affects Java
     * serialization, since save still writes it under screen-resolution.
     */
    private transient double screenResolution = 0.5;
    private double maxDerivation = 0.1;
    /**
     * Set by attach from the owner frame and cleared by detach; while null, no listener is
     * registered and autotune does nothing.
     */
    protected transient ISpace space;

    /**
     * Starts true, so a freshly built or loaded glue counts as stale.
     */
    protected transient boolean dirty = true;

    protected AbstractLocusGlue(String name) {
        super(name);
    }

    protected AbstractLocusGlue(StorageReader reader, String name) throws StorageException {
        super(reader, name);
        // Keys read with an Or variant fall back to the field initializer when absent, so storage
        // without resolution loads 0.05.
        autotune = reader.getChild("autotune").getBooleanOr(autotune);
        resolution = reader.getChild("resolution").getDoubleOr(resolution);
        screenResolution = reader.getChild("screen-resolution").getDoubleOr(screenResolution);
        smoothness = reader.getChild("smoothness").getDouble();
        startPoints = reader.getChild("start-points").getInt(startPoints);
        maxDerivation = reader.getChild("max-derivation").getDoubleOr(maxDerivation);
    }

    public double getResolution() {
        return resolution;
    }

    /**
     * Both resolution setters invalidate the owner, while the curve-shaping setters below
     * invalidate only the curve property.
     */
    public void setResolution(double resolution) {
        this.resolution = resolution;
        markDirty();
        this.invalidateOwner();
    }

    public double getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(double screenResolution) {
        this.screenResolution = screenResolution;
        markDirty();
        this.invalidateOwner();
    }

    public double getSmoothness() {
        return smoothness;
    }

    public void setSmoothness(double smoothness) {
        this.smoothness = smoothness;
        markDirty();
        this.invalidateWith("curve");
    }

    public int getStartPoints() {
        return startPoints;
    }

    public void setStartPoints(int startIterations) {
        this.startPoints = startIterations;
        markDirty();
        this.invalidateWith("curve");
    }

    public boolean isAutotune() {
        return autotune;
    }

    public void setAutotune(boolean autotune) {
        this.autotune = autotune;
        this.invalidateWith("curve");
    }

    public double getMaxDerivation() {
        return maxDerivation;
    }

    public void setMaxDerivation(double maxDerivation) {
        this.maxDerivation = maxDerivation;
        markDirty();
        this.invalidateWith("curve");
    }

    public void attach(LocusObject object) {
        super.attach(object);
        // The cast fails if the owner is not a frame object; with a null owner no space is found
        // and no listener is added.
        IFrameObject owner = (IFrameObject) object.getOwner();
        if (owner != null) {
            space = owner.getSpace();
            space.addChangeListener(this);
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Guarded so a second detach, or one made without a space, does nothing.
        if (space != null) {
            space.removeChangeListener(this);
            space = null;
        }
    }

    private void autotuneResolution() {
        if (space != null) {
            if (autotune) {
                // Example: if 0.5 screen units map to 0.004 logical units across and 0.006 down,
                // the resolution becomes 0.004, the finer of the two. Going through setResolution
                // marks dirty and invalidates the owner just as a manual change would.
                Size2D s = space.scaleToLogical(screenResolution, screenResolution);
                setResolution(Math.min(s.width, s.height));
            }
        }
    }

    public void validate() {
        autotuneResolution();
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("resolution").putDouble(resolution);
        writer.createChild("screen-resolution").putDouble(screenResolution);
        writer.createChild("autotune").putBoolean(autotune);
        writer.createChild("smoothness").putDouble(smoothness);
        writer.createChild("start-points").putInt(startPoints);
        writer.createChild("max-derivation").putDouble(maxDerivation);
    }

    protected void markDirty() {
        dirty = true;
    }

    // space listener
    public void spaceMoved() {

    }

    /**
     * With autotune off, the resolution is fixed in logical units and does not depend on the view,
     * so a resize needs no recomputation.
     */
    public void spaceResized() {
        if (autotune) {
            markDirty();
            this.invalidateOwner();
            this.invalidateWith("curve");
        }
    }

    public void transformationChanged() {
        if (autotune) {
            markDirty();
            this.invalidateOwner();
            this.invalidateWith("curve");
        }
    }

    @Override
    public void attach(ICanvasObject owner) {
        // Both generic overloads cast to LocusObject, so any other owner type raises
        // ClassCastException.
        attach((LocusObject) owner);
    }
    @Override
    public void attach(Object owner) {
        attach((LocusObject) owner);
    }
}
