/*
 * Makes an owning LineObject perpendicular to a parent line, passing through that line's point at
 * parameter 0.5. The single parent sits at index 0, and the line field is refreshed from the
 * parents list after each replacement.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.IAnalytics;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

public class MiddleSegmentTangentGlue extends ParentedGlue {
    ILineObject line;

    public MiddleSegmentTangentGlue(ILineObject line) {
        super("line-glue:middle-segment-tangent");
        this.line = line;
        addParent(line);
    }

    public MiddleSegmentTangentGlue(StorageReader reader) throws StorageException {
        super(reader, "line-glue:middle-segment-tangent");
        line = (ILineObject) reader.getChild("line").getObject();
        addParent(line);
    }

    public Class getParentType(int i) {
        if (i==0)
            return ILineObject.class;
        else
            throw new IllegalArgumentException("Index may be 0 but got " +i);
    }

    public void validate() {
        LineObject owner = (LineObject) getOwner();
        Vector2D middle = line.toCoordinate(0.5D);
        // The perpendicular of the tangent at 0.5 becomes the owner's direction. A near-zero
        // tangent leaves no direction to turn, so in that case the owner is marked invalid.
        Vector2D tangent = line.tangent(0.5D);
        if (GeometryHelper.isNearZero(tangent.abs2()))
            owner.markInvalid();
        else {
            owner.setOrigin(middle);
            owner.setTangent(tangent.perpend());
        }
    }

    public boolean isDepends(ICanvasObject object) {
        return object == line || line.doesDependOn(object);
    }

    public boolean isParentsValid() {
        return line.isValid() ;
    }

    /**
     * No movement is handed to the parent line, for any index.
     */
    public Vector2D transferMovement(int i, Vector2D vector) {
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject from, ICanvasObject to) throws SubstituteException {
        if (!replaceParent(from, to))
            return false;
        line = (ILineObject) getMutableParents().get(0);
        ((LineObject) getOwner()).parentReplaced(from, to);
        return true;
    }

    public void setParent(int n, ICanvasObject object) throws SubstituteException {
        // The old parent is read before replaceParentAt so that parentReplaced can report both the
        // removed object and the new one.
        ICanvasObject oldObj = (ICanvasObject) getMutableParents().get(n);
        super.replaceParentAt(n, object);
        line = (ILineObject) getMutableParents().get(0);
        ((LineObject) getOwner()).parentReplaced(oldObj, object);
    }

    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("line").put(line);
    }

    /**
     * A new analytics object is created on each call; it falls back to this glue's line when its
     * argument 0 is not set.
     */
    public IAnalytics analytics() {
        return new MiddleSegmentAnalytics(this, 2);
    }
}
