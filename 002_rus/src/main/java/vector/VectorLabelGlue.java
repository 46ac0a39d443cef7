/*
 * Places a label beside a parent vector. parameter picks a point from origin (0) to origin+vector
 * (1), and the label sits distance units off that point along the vector's perpendicular, with
 * side choosing the direction. validate recomputes the owner's position from these fields, and
 * each setter invalidates the owner so that this happens. attach makes the label's dependency
 * tracker depend on the vector's for presentation, and detach, substitute and setParent move or
 * drop that link. Dragging projects the new point back onto the vector's line, so the label slides
 * along the vector.
 */
package vector;

import app.label.AbstractLabel;
import app.label.LabelObject;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/vectors/VectorLabelGlue.xml")
public class VectorLabelGlue extends AbstractLabel {
    protected IVectorObject parentVector;
    /**
     * Fraction along the vector; setParameter keeps it within [0, 1].
     */
    protected double parameter;
    /**
     * true adds the perpendicular offset in getLocation, false subtracts it.
     */
    protected boolean side;
    /**
     * Offset in space units, scaled to logical units per axis in getLocation.
     */
    protected double distance;

    /**
     * The parameter is stored as given, with no range check.
     */
    public VectorLabelGlue(IVectorObject vector, double parameter, double distance, boolean side) {
        super("vector-label-glue");
        this.parentVector = vector;
        this.parameter = parameter;
        this.side = side;
        this.distance = distance;
        addParent(vector);
    }

    public VectorLabelGlue(IVectorObject vector, Vector2D hint, double distance, boolean side) {
        super("vector-label-glue");
        this.parentVector = vector;
        // If the projected hint falls outside [0, 1], setParameter ignores it and parameter keeps
        // the field default of 0.0.
        setParameter(toParametric(hint));
        this.side = side;
        this.distance = distance;
        addParent(vector);
    }

    public VectorLabelGlue(StorageReader reader) throws StorageException {
        super(reader, "vector-label-glue");
        parentVector = (IVectorObject) reader.getChild("vector").getObject();
        parameter = reader.getChild("parameter").getDouble();
        distance = reader.getChild("distance").getDouble();
        side = reader.getChild("side").getBoolean();
        // The vector read from storage is also registered as the single parent, as in the other
        // constructors.
        addParent(parentVector);
    }

    public void attach(final LabelObject owner) {
        super.attach(owner);
        DependencyTracker ownerTracker = owner.getDependencyTracker();
        DependencyTracker vectorTracker = parentVector.getDependencyTracker();
        // The label's tracker is made to depend on the vector's, so presentation changes to the
        // vector reach the label.
        ownerTracker.addDependency(DependencyType.PRESENTATION, vectorTracker);
    }

    public void detach() {
        DependencyTracker depTracker = ((LabelObject) getOwner()).getDependencyTracker();
        DependencyTracker oldVectorTracker = parentVector.getDependencyTracker();
        // Removes the link that attach added, before the base detach runs.
        depTracker.removeDependency(DependencyType.PRESENTATION, oldVectorTracker);
        super.detach();
    }

    public Vector2D move(Vector2D movementVector) {
        Vector2D oldLocation = getLocation();
        Vector2D newLocation = oldLocation.translate(movementVector);
        // The target point is turned back into a parameter, so the part of the movement that
        // leaves the vector's line is lost.
        setParameter(toParametric(newLocation));
        // Returns the movement actually applied, not the one requested; if the projection is
        // rejected, parameter is unchanged and this is a zero difference.
        return getLocation().diff(oldLocation);
    }

    private double toParametric(Vector2D hint) {
        return GeometryHelper.projectOnLine(hint, parentVector.getOrigin(), parentVector.getVector());
    }

    public double getParameter() {
        return parameter;
    }

    public void setParameter(double value) {
        // values outside [0, 1] are ignored
        if (!(value >= 0 && value <= 1.0)) return;
        parameter = value;
        // Makes the owner revalidate, which repositions the label from the new parameter.
        invalidateOwner();
    }

    public boolean isSide() {
        return side;
    }

    public void setSide(boolean val) {
        side = val;
        invalidateOwner();
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double value) {
        distance = value;
        invalidateOwner();
    }

    public Class getParentType(int index) {
        // The label has exactly one parent, at index 0.
        if(index==0) return IVectorObject.class;
        throw new IllegalArgumentException("Index should be 0, but got "+index);
    }

    @Override
    public void validate() {
        super.validate();
        LabelObject lobj = (LabelObject) getOwner();
        Vector2D location = getLocation();
        if(location==null) {
            // With no location, the label is marked invalid and its origin is left where it was.
            lobj.markInvalid();
            return;
        }
        lobj.setOrigin(location);
    }

    protected Vector2D getLocation() {
        Vector2D origin = parentVector.getOrigin();
        Vector2D vector = parentVector.getVector();
        // Point on the vector at the parameter: origin (1,1), vector (4,2) and parameter 0.5 give
        // (3,2).
        Vector2D base = origin.translate(vector.mul(parameter));

        // A null base leaves no location, which validate treats as invalid.
        if(base==null) return null;

        // Unit perpendicular to the vector; it sets the direction of the offset.
        Vector2D perp = parentVector.getVector().perpend().norm();
        // Distance converted through the canvas space of the label's owner, so the x and y offsets
        // can differ.
        Size2D size = ((LabelObject) getOwner()).getOwner().getSpace().scaleToLogical(distance,distance);

        if(side) {
            // Example: base (3,2), perp (0,1) and size (2,2) give (3,4) here and (3,0) in the
            // other branch.
            base = new Vector2D(base.x + perp.x * size.width,base.y + perp.y * size.height);
        } else {
            base = new Vector2D(base.x - perp.x * size.width,base.y - perp.y * size.height);            
        }
        return base;
    }

    public boolean isDepends(ICanvasObject otherObject) {
        // True for the parent vector itself or anything the vector depends on.
        return parentVector == otherObject || parentVector.doesDependOn(otherObject);
    }

    public boolean isParentsValid() {
        return parentVector.isValid();
    }

    public Vector2D transferMovement(int childIndex, Vector2D movement) {
        // Dragging the label never moves its parent vector.
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws SubstituteException {
        // When the parent is not replaced, the dependency links are left untouched.
        if(!replaceParent(oldParent, newParent)) return false;
        DependencyTracker depTracker = ((LabelObject) getOwner()).getDependencyTracker();
        // The old tracker must be read before parentVector is reassigned below.
        depTracker.removeDependency(DependencyType.PRESENTATION, parentVector.getDependencyTracker());
        parentVector = (IVectorObject) newParent;
        depTracker.addDependency(DependencyType.PRESENTATION, parentVector.getDependencyTracker());
        ((LabelObject) getOwner()).parentReplaced(oldParent,newParent);
        return true;
    }

    public void setParent(int i, ICanvasObject newParent) throws SubstituteException {
        // Captured before replacement so that its dependency can be dropped and reported.
        ICanvasObject oldParent = (ICanvasObject) getMutableParents().get(i);
        super.replaceParentAt(i, newParent);
        DependencyTracker depTracker = ((LabelObject) getOwner()).getDependencyTracker();
        depTracker.removeDependency(DependencyType.PRESENTATION, oldParent.getDependencyTracker());
        // Reread from the list, where the only parent sits at index 0.
        this.parentVector = (IVectorObject) getMutableParents().get(0);
        depTracker.addDependency(DependencyType.PRESENTATION, parentVector.getDependencyTracker());
        ((LabelObject) getOwner()).parentReplaced(oldParent,newParent);
    }

    public ILabelable getParent() {
        return parentVector;
    }

    public void save(StorageWriter out) throws StorageException {
        super.save(out);
        // Child names match those read by the storage constructor.
        out.createChild("vector").put(parentVector);
        out.createChild("parameter").putDouble(parameter);
        out.createChild("distance").putDouble(distance);
        out.createChild("side").putBoolean(side);
    }
}
