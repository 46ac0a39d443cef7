/*
 * Glue that fills an AreaObject with the interior of a single circle parent. validate turns the
 * circle's centre and radius into an ellipse in its bounding square and stores it as the owner's
 * Area.
 */
package rus.sketchpad.model.impl.geom.cag;

import sheet.ParentedGlue;

import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.INamedGlue;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

public class CircleGlue extends ParentedGlue implements INamedGlue {
    private ICircleObject circle;

    public CircleGlue(final ICircleObject circle) {
        super("area-glue:circle");
        this.circle = circle;
        // The circle becomes parent 0, the only index getParentType accepts.
        addParent(circle);
    }

    public CircleGlue(final StorageReader reader) throws StorageException {
        super(reader, "area-glue:circle");
        circle = (ICircleObject) reader.getChild("circle").getObject();
        addParent(circle);
    }

    public Class getParentType(final int index) {
        if (index == 0)
            return ICircleObject.class;
        throw new IllegalArgumentException("Only 0 index supported");
    }

    public boolean isDepends(final ICanvasObject object) {
        // True for the circle itself or anything the circle depends on.
        return object == circle || circle.doesDependOn(object);
    }

    public boolean substitute(final ICanvasObject subject,
                              final ICanvasObject substitute) throws SubstituteException {
        // Returns false without change when the subject is not a parent.
        if (!replaceParent(subject, substitute))
            return false;
        circle = (ICircleObject) substitute;
        ((AreaObject) getOwner()).parentReplaced(subject, substitute);
        return true;
    }

    public ICircleObject getCircle() {
        return circle;
    }

    public void setCircle(final ICircleObject p) {
        // The parent list is updated before the field, so both hold the new circle.
        setParent(0, p);
        circle = p;
    }

    public void validate() {
        final Vector2D c = circle.getCenter();
        final double r = circle.getRadius();
        // Bounding square of the circle. Example: centre (3, 4), radius 2 gives x 1, y 2, width
        // and height 4.
        final Ellipse2D.Double shape = new Ellipse2D.Double(c.x - r, c.y - r,
                2 * r, 2 * r);
        final AreaObject a = (AreaObject) getOwner();
        a.setArea(new Area(shape));
    }

    public boolean isParentsValid() {
        return circle.isValid();
    }

    @Override
    public Vector2D transferMovement(final int parentIndex,
                                     final Vector2D movement) {
        // Movement passes to the circle unchanged, so moving the area moves the circle.
        return movement;
    }

    @Override
    public void save(final StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("circle").put(circle);
    }

    /**
     * Fixed display name for this glue.
     */
    public String name() {
        return "CircleInterior";
    }
}
