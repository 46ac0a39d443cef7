/*
 * Glue that places a label inside an area. The label's position is the centre of the area's
 * bounding box plus an offset, and move changes the offset only while the result stays inside the
 * area. validate resets the offset when the area no longer contains the label, and marks the label
 * invalid for an empty area. attach and detach add and remove a presentation dependency of the
 * label on the area.
 */
package rus.sketchpad.model.impl.geom.cag;

import sheet.ParentedGlue;

import java.awt.geom.Rectangle2D;

import app.label.LabelGlue;
import app.label.LabelObject;
import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

public class AreaLabelGlue extends ParentedGlue implements LabelGlue {
    private IAreaObject area;

    /**
     * Offset from the centre of the area's bounding box; zero puts the label at that centre.
     */
    private Vector2D labelOffset = Vector2D.ZERO;

    public AreaLabelGlue(final IAreaObject area, final Vector2D location) {
        super("area-label-glue");
        this.area = area;
        // Turns an absolute location into an offset. Example: bounds centred at (50, 50) and
        // location (60, 45) give a move of (10, -5), kept only if (60, 45) lies inside the area.
        if (location != null) {
            final Rectangle2D bounds = area.area().getBounds2D();
            final Vector2D move = new Vector2D(location.x - bounds.getCenterX(),
                    location.y - bounds.getCenterY());
            move(move);
        }
        // The area becomes parent 0 after the offset is set.
        addParent(area);
    }

    public AreaLabelGlue(final StorageReader reader) throws StorageException {
        super(reader, "area-label-glue");
        area = (IAreaObject) reader.getChild("area").getObject();
        labelOffset = (Vector2D) reader.getChild("location").getObjectOr(
                Vector2D.ZERO);
        addParent(area);
    }

    public Class getParentType(final int index) {
        // The area at index 0 is the only parent; other indexes throw.
        if (index == 0)
            return IAreaObject.class;
        throw new IllegalArgumentException("Index can be 0 only");
    }

    public void validate() {
        final LabelObject object = (LabelObject) getOwner();
        // An empty area has no place for the label, so it is marked invalid and not positioned.
        if (area.area().isEmpty()) {
            object.markInvalid();
            return;
        }
        Vector2D location = getLocation();
        // When the area shape has changed so that the offset point falls outside it, the offset is
        // dropped and the label returns to the bounds centre.
        if (!area.area().contains(location.x, location.y)) {
            labelOffset = Vector2D.ZERO;
            location = getLocation();
        }
        object.setOrigin(location);
        object.setLabel(getParent().getLabel());
    }

    /**
     * Recomputed on each call from the current area bounds, so it follows changes to the area.
     */
    private Vector2D getLocation() {
        final Rectangle2D bounds2D = area.area().getBounds2D();
        return new Vector2D(bounds2D.getCenterX() + labelOffset.x, bounds2D
                .getCenterY()
                + labelOffset.y);
    }

    /**
     * True for the area itself or anything the area depends on.
     */
    public boolean isDepends(final ICanvasObject object) {
        return object == area || area.doesDependOn(object);
    }

    public boolean isParentsValid() {
        return area.isValid();
    }

    @Override
    public Vector2D transferMovement(final int parentIndex,
                                     final Vector2D movement) {
        // None of the label's movement is passed to the area; the label moves through its offset
        // instead.
        return Vector2D.ZERO;
    }

    public boolean substitute(final ICanvasObject subject,
                              final ICanvasObject substitute) throws SubstituteException {
        if (!replaceParent(subject, substitute))
            return false;
        // Re-read from the parent list so the field matches what replaceParent stored at index 0.
        area = (IAreaObject) getMutableParents().get(0);
        ((LabelObject) getOwner()).parentReplaced(subject, substitute);
        return true;
    }

    @Override
    public void setParent(final int index, final ICanvasObject obj)
            throws SubstituteException {
        // The old parent is taken before replacement so the owner can be told which object
        // replaced which.
        final ICanvasObject old = (ICanvasObject) getMutableParents().get(index);
        super.replaceParentAt(index, obj);
        area = (IAreaObject) getMutableParents().get(0);
        ((LabelObject) getOwner()).parentReplaced(old, obj);
    }

    @Override
    public void save(final StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("area").put(area);
        writer.createChild("location").put(labelOffset);
    }

    public void attach(final LabelObject label) {
        super.attach(label);
        final DependencyTracker myTracker = label.getDependencyTracker();
        final DependencyTracker textTracker = area.getDependencyTracker();
        // The label's tracker depends on the area's at presentation level, so changes to the area
        // reach the label.
        myTracker.addDependency(DependencyType.PRESENTATION, textTracker);
    }

    @Override
    public void detach() {
        final DependencyTracker myTracker = ((LabelObject) getOwner())
                .getDependencyTracker();
        final DependencyTracker textTracker = area.getDependencyTracker();
        // The dependency is removed before super.detach(), in the reverse order of attach.
        myTracker.removeDependency(DependencyType.PRESENTATION, textTracker);
        super.detach();
    }

    public Vector2D move(final Vector2D move) {
        // The candidate point is the current location shifted by the move. A move that would leave
        // the area is refused and returns zero.
        final Vector2D newLocation = getLocation().translate(move);
        if (area.area().contains(newLocation.x, newLocation.y)) {
            invalidateOwner();
            // Only an accepted move changes the offset; the returned vector tells the caller how
            // much was applied.
            labelOffset = labelOffset.translate(move);
            return move;
        }
        return Vector2D.ZERO;
    }

    public double getDistance() {
        // This glue places labels by offset only, so the distance stays 0 and setting it has no
        // effect.
        return 0;
    }

    public void setDistance(final double point) {
        // do nothing
    }

    public ILabelable getParent() {
        return (ILabelable) area;
    }
}
