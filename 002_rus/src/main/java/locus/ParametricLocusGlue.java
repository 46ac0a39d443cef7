/*
 * Plots a parametric curve whose x and y come from two function objects, kept as parents 0 and 1.
 * validate first runs the inherited validation, then rasterizes over minT..maxT within the actual
 * borders, using the inherited resolution, start points and maximum derivation. It stores the
 * result on the owning locus, and a failure while rasterizing clears the curve and marks the locus
 * invalid. Parent replacement rereads both function fields from the parent list and tells the
 * owner which parent changed.
 */
package locus;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.rasterizing.CurveRasterizer;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.MessageDialogs;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/locus/ParametricLocusGlue.xml")
public class ParametricLocusGlue extends AutoFrameLocusGlue {
    /**
     * Mirrors parent 0; the parent list is the source, and this field is refreshed after every
     * replacement.
     */
    FunctionObject functionX;
    FunctionObject functionY;
    private double minT = 0.0;
    private double maxT = 1.0;

    public ParametricLocusGlue(FunctionObject functionX, FunctionObject functionY) {
        super("locus-glue:plot-parametric");
        this.functionX = functionX;
        this.functionY = functionY;
        // The order fixes the indices: x is parent 0 and y is parent 1, which getParentType,
        // setParent and substitute rely on.
        addParent(functionX);
        addParent(functionY);

        minX = -10.0;
        maxX = 10.0;
        minY = -10.0;
        maxY = 10.0;

        // A fresh glue spans t from -10 to 10, while a loaded glue without min-t or max-t falls
        // back to the field initializers 0 and 1.
        minT = -10.0;
        maxT = 10.0;
    }

    public ParametricLocusGlue(StorageReader reader) throws StorageException {
        super(reader, "locus-glue:plot-parametric");
        functionX = (FunctionObject) reader.getChild("function-x").getObject();
        functionY = (FunctionObject) reader.getChild("function-y").getObject();
        addParent(functionX);
        addParent(functionY);
        minT = reader.getChild("min-t").getDoubleOr(minT);
        maxT = reader.getChild("max-t").getDoubleOr(maxT);
    }


    public double getMinT() {
        return minT;
    }

    public void setMinT(double minT) {
        this.minT = minT;
        this.invalidateOwner();
    }

    public double getMaxT() {
        return maxT;
    }

    public void setMaxT(double maxT) {
        this.maxT = maxT;
        this.invalidateOwner();
    }

    public Class getParentType(int index) {
        switch (index) {
            case 0:
            case 1:
                return FunctionObject.class;
            default:
                throw new IllegalArgumentException("Index can be 0,1 (FunctionObject) but got "+index);
        }
    }

    @Override
    public void validate() {
        // Runs first so that any autotuned resolution is in place before getResolution is read
        // below.
        super.validate();

        final Rectangle2D actualBorders = getActualBorders();

        LocusObject locus = (LocusObject) getOwner();
        // Only the rasterizing call is guarded; failures in the inherited validation or in
        // getActualBorders propagate.
        try {
            locus.setCurve(CurveRasterizer.rasterize(
                    new CoordinateFunction(this),
                    minT, maxT,
                    actualBorders.getMinY(),
                    actualBorders.getMaxY(),
                    actualBorders.getMinX(),
                    actualBorders.getMaxX(),
                    getResolution(),
                    getStartPoints(),
                    1e-5,
                    10*1000,
                    false,
                    getMaxDerivation()
            ));


        } catch (Throwable t) {
            // Catching Throwable also catches errors, so a failing plot is reported in a dialog
            // and leaves the locus without a curve instead of ending validation.
            locus.setCurve(null);
            locus.markInvalid();
            MessageDialogs.showException(t, true);
        }
    }

    public boolean isParentsValid() {
        return functionX.isValid() && functionY.isValid();
    }

    public boolean isDepends(ICanvasObject object) {
        return functionX == object || functionY == object
                || functionX.doesDependOn(object)
                || functionY.doesDependOn(object);
    }

    @Override
    public Vector2D transferMovement(int parent, Vector2D delta) {
        // Dragging the locus moves neither function.
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject substituted, ICanvasObject by) throws SubstituteException {
        // A false result means the substituted object was not a parent and nothing changed.
        if (!replaceParent(substituted, by)) {
            return false;
        } else {
            functionX = (FunctionObject) getMutableParents().get(0);
            functionY = (FunctionObject) getMutableParents().get(1);
            ((LocusObject) getOwner()).parentReplaced(substituted, by);
            return true;
        }
    }

    @Override
    public void setParent(int index, ICanvasObject newParent) throws SubstituteException {
        // Read before the replacement so the owner is told both the old and the new parent.
        final ICanvasObject oldParent = (ICanvasObject) getMutableParents().get(index);
        super.replaceParentAt(index, newParent);
        // Both fields are reread because either slot may be the one replaced.
        functionX = (FunctionObject) getMutableParents().get(0);
        functionY = (FunctionObject) getMutableParents().get(1);
        ((LocusObject) getOwner()).parentReplaced(oldParent, newParent);
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("function-x").put(functionX);
        writer.createChild("function-y").put(functionY);
        writer.createChild("min-t").putDouble(minT);
        writer.createChild("max-t").putDouble(maxT);
    }
}
