/*
 * Glue that derives an AreaObject's region from one arc parent. validate rebuilds the owner's Area
 * from the arc's centre, radius and angles, as a pie sector or a chord segment. The sector flag is
 * stored with the arc, and changing it invalidates the owner so the region is recomputed.
 */
package rus.sketchpad.model.impl.geom.cag;

import sheet.ParentedGlue;

import java.awt.geom.Arc2D;
import java.awt.geom.Area;

import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.INamedGlue;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

public class ArcGlue extends ParentedGlue implements INamedGlue {
    private IArcObject arc;
    /**
     * True gives a pie-shaped sector, false a segment cut off by the chord. Loading keeps true
     * when the stored value is absent.
     */
    private boolean sector = true;

    public ArcGlue(final IArcObject arc, final boolean sector) {
        super("area-glue:arc");
        this.arc = arc;
        this.sector = sector;
        // Registering the arc as parent 0 is what ties getParentType, setParent and replaceParent
        // to it.
        addParent(arc);
    }

    public ArcGlue(final StorageReader reader) throws StorageException {
        super(reader, "area-glue:arc");
        arc = (IArcObject) reader.getChild("arc").getObject();
        sector = reader.getChild("sector").getBooleanOr(sector);
        addParent(arc);
    }

    /**
     * Only parent index 0 exists; any other index throws.
     */
    public Class getParentType(final int index) {
        if (index == 0)
            return IArcObject.class;
        throw new IllegalArgumentException("Only 0 index supported");
    }

    public boolean isDepends(final ICanvasObject object) {
        // True for the arc itself or anything the arc depends on, transitively.
        return object == arc || arc.doesDependOn(object);
    }

    public boolean substitute(final ICanvasObject subject,
                              final ICanvasObject substitute) throws SubstituteException {
        // Stops with false when the subject is not a parent, leaving the arc and the owner
        // unchanged.
        if (!replaceParent(subject, substitute))
            return false;
        arc = (IArcObject) substitute;
        ((AreaObject) getOwner()).parentReplaced(subject, substitute);
        return true;
    }

    public IArcObject getArc() {
        return arc;
    }

    /**
     * The parent list is updated before the field, so both refer to the new arc afterwards.
     */
    public void setArc(final IArcObject p) {
        setParent(0, p);
        arc = p;
    }

    public void validate() {
        final Vector2D c = arc.getCenter();
        final double r = arc.getRadius();
        // Arc2D takes the bounding square of the circle and angles in degrees. The arc's radian
        // angles are converted and negated, which reverses the direction Arc2D sweeps them.
        // Example: centre (10, 10), radius 5, start π/2 gives a frame of (5, 5, 10, 10) and a
        // start of -90°.
        final Arc2D.Double shape = new Arc2D.Double(c.x - r, c.y - r, 2 * r,
                2 * r, -Math.toDegrees(arc.getAngleStart()), -Math.toDegrees(arc
                .getAngleExtent()), sector ? Arc2D.PIE : Arc2D.CHORD);
        final AreaObject a = (AreaObject) getOwner();
        a.setArea(new Area(shape));
    }

    public boolean isParentsValid() {
        return arc.isValid();
    }

    @Override
    public Vector2D transferMovement(final int parentIndex,
                                     final Vector2D movement) {
        // Movement passes to the arc unchanged, so dragging the area drags its arc.
        return movement;
    }

    @Override
    public void save(final StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("arc").put(arc);
        writer.createChild("sector").putBoolean(sector);
    }

    public boolean isSector() {
        return sector;
    }

    public void setSector(final boolean sector) {
        this.sector = sector;
        // The area depends on the shape type, so the owner must be recomputed.
        invalidateOwner();
    }

    /**
     * Display name follows the sector flag.
     */
    public String name() {
        if (sector)
            return "CircleSector";
        else
            return "CircleSegment";
    }
}
