/*
 * Fixes a LineObject so that it passes through one point object, with a direction vector that is
 * set only in the constructors. The point is the sole parent. attach registers the owning line as
 * a SMART dependent of the point's tracker and detach removes it; substitute and setParent move
 * that registration when the point is replaced. validate copies the point's current position into
 * the line's origin and the stored tangent into its direction. save writes the same "tangent" and
 * "point" children that the loading constructor reads back.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

public class FixedTangentGlue extends ParentedGlue<LineObject> {
    /**
     * Stored as given; a zero-length vector is not rejected here but makes validate mark the line
     * invalid.
     */
    private Vector2D tangent;

    private IPointObject point;

    public FixedTangentGlue(Vector2D tangent, IPointObject point) {
        super(LineType2.FIXED_TANGENT_GLUE_TYPE_ID);
        this.tangent = tangent;
        this.point = point;
        addParent(point);
    }

    /**
     * Reads the children under the keys that save writes; the casts throw ClassCastException if
     * the stored objects have other types.
     */
    public FixedTangentGlue(StorageReader reader) throws StorageException {
        super(reader, LineType2.FIXED_TANGENT_GLUE_TYPE_ID);
        tangent = (Vector2D) reader.getChild("tangent").getObject();
        point = (IPointObject) reader.getChild("point").getObject();
        addParent(point);
    }

    /**
     * Registers the owning line with the point's tracker as a SMART dependent, so that changes to
     * the point reach the line.
     */
    public void attach(LineObject owner) {
        super.attach(owner);
        DependencyTracker ownerTracker = owner.getDependencyTracker();
        point.getDependencyTracker().addDependent(DependencyType.SMART, ownerTracker);
    }

    public void detach() {
        DependencyTracker ownerTracker = ((LineObject) getOwner()).getDependencyTracker();
        point.getDependencyTracker().removeDependent(DependencyType.SMART, ownerTracker);
        super.detach();
    }

    /**
     * Only index 0 exists; any other index throws.
     */
    public Class getParentType(int i) {
        if (i == 0) {
            return IPointObject.class;
        } else {
            throw new IllegalArgumentException("Index may be 0 but got " + i);
        }
    }

    public void validate() {
        LineObject line = (LineObject) getOwner();
        Vector2D v = point.getVector();
        // a zero-length tangent gives no direction
        if (GeometryHelper.isZero(tangent.abs2())) {
            line.markInvalid();
        } else {
            // Only the origin follows the point; the direction always stays the stored tangent.
            line.setOrigin(v);
            line.setTangent(tangent);
        }
    }

    public boolean isDepends(ICanvasObject parent) {
        return parent == point || point.doesDependOn(parent);
    }

    public boolean isParentsValid() {
        return point.isValid();
    }

    /**
     * Moving the point by v moves the whole line by the same v, because the line is the point plus
     * a fixed direction.
     */
    public Vector2D transferMovement(int i, Vector2D v) {
        if (i != 0) {
            throw new IllegalArgumentException("Only index 0 is valid");
        }
        return v;
    }

    /**
     * replaceParent reports whether old was a parent, and nothing changes on false; the cached
     * point is re-read from the parent list so that validate and isDepends see the new object.
     */
    public boolean substitute(ICanvasObject old, ICanvasObject substitute) throws SubstituteException {
        boolean b = replaceParent(old, substitute);
        if (b) {
            point = (IPointObject) getMutableParents().get(0);
            ((LineObject) getOwner()).parentReplaced(old, substitute);
            // When old and substitute are the same object the tracker registration is already in
            // place, so moving it is skipped.
            if (old != substitute) {
                DependencyTracker ownTracker = ((LineObject) getOwner()).getDependencyTracker();
                DependencyTracker oldTracker = old.getDependencyTracker();
                DependencyTracker newTracker = substitute.getDependencyTracker();
                oldTracker.removeDependent(DependencyType.SMART, ownTracker);
                newTracker.addDependent(DependencyType.SMART, ownTracker);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same steps as substitute, but the parent is chosen by index, and the owner is told of the
     * replacement after the tracker registration has moved.
     */
    public void setParent(int index, ICanvasObject adoptedParent) throws SubstituteException {
        ICanvasObject old = getMutableParents().get(index);
        super.replaceParentAt(index, adoptedParent);
        point = (IPointObject) getMutableParents().get(0);
        if (old != adoptedParent) {
            DependencyTracker ownTracker = ((LineObject) getOwner()).getDependencyTracker();
            DependencyTracker oldTracker = old.getDependencyTracker();
            DependencyTracker newTracker = adoptedParent.getDependencyTracker();
            oldTracker.removeDependent(DependencyType.SMART, ownTracker);
            newTracker.addDependent(DependencyType.SMART, ownTracker);
        }
        ((LineObject) getOwner()).parentReplaced(old, adoptedParent);
    }

    /**
     * These keys must match the ones the loading constructor reads.
     */
    public void save(StorageWriter storageWriter) throws StorageException {
        super.save(storageWriter);
        storageWriter.createChild("tangent").put(tangent);
        storageWriter.createChild("point").put(point);
    }
}
