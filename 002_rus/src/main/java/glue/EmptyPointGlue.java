/*
 * Glue for a free point with no parents: the host's own vector is the position, and this glue only
 * reads or rewrites it. validate marks the host invalid when no vector is set. getX, getY, setX,
 * setY and move all dereference the host vector, so one must be set before they are called.
 * allowMovement is stored under "allow-movement" and reported by isMovable.
 */
package glue;

import java.util.Collections;
import java.util.List;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.IAnalytics;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.GlueBase;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/points/EmptyPointGlue.xml")
public class EmptyPointGlue extends GlueBase implements IMovableGlue {

    /**
     * True for the no-argument constructor, and kept when storage hands the default back through
     * getBooleanOr.
     */
    private boolean allowMovement = true;

    public EmptyPointGlue() {
        this(true);
    }

    public EmptyPointGlue(boolean allowMovement) {
        super("point-glue:empty");
        this.allowMovement = allowMovement;
    }

    public EmptyPointGlue(StorageReader sr) throws StorageException {
        super(sr, "point-glue:empty");
        allowMovement = sr.getChild("allow-movement").getBooleanOr(allowMovement);
    }

    public void validate() {
        GlueHost host = (GlueHost) getOwner();
        if (host.getVector() == null) {
            host.markInvalid();
        }
    }

    public boolean isParentsValid() {
        return true;
    }

    public double getX() {
        return ((GlueHost) getOwner()).getVector().x;
    }

    public double getY() {
        return ((GlueHost) getOwner()).getVector().y;
    }

    public boolean isMovable() {
        return allowMovement;
    }

    public boolean isAllowMovement() {
        return allowMovement;
    }

    /**
     * The owner is invalidated so that the changed movability takes effect.
     */
    public void setAllowMovement(boolean allowMovement) {
        this.allowMovement = allowMovement;
        invalidateOwner();
    }

    /**
     * Keeps y: a vector of (3,4) followed by setX(7) becomes (7,4).
     */
    public void setX(double x) {
        GlueHost host = (GlueHost) getOwner();
        host.setVector(new Vector2D(x, host.getVector().y));
    }

    public void setY(double y) {
        GlueHost host = (GlueHost) getOwner();
        host.setVector(new Vector2D(host.getVector().x, y));
    }

    /**
     * Translates the host vector by the whole shift and reports all of it as applied.
     * allowMovement is not checked here.
     */
    public Vector2D move(Vector2D shift) {
        GlueHost owner = (GlueHost) getOwner();
        owner.setVector(owner.getVector().translate(shift));
        return shift;
    }

    /**
     * With no parents, getParentType and transferMovement throw for every index, isDepends is
     * false, and substitute returns false.
     */
    public List getParents() {
        return Collections.EMPTY_LIST;
    }

    public Class getParentType(int idx) {
        throw new IllegalArgumentException("Where is no parents for empty glue");
    }

    public boolean isDepends(ICanvasObject object) {
        return false;
    }

    public Vector2D transferMovement(int idx, Vector2D shift) {
        throw new IllegalArgumentException("Where is no parents for empty glue");
    }

    public boolean substitute(ICanvasObject old, ICanvasObject nuu) throws SubstituteException {
        return false;
    }

    public void save(StorageWriter sw) throws StorageException {
        super.save(sw);
        sw.createChild("allow-movement").putBoolean(allowMovement);
    }

    public IAnalytics analytics() {
        return new PointAnalytics(this, 0);
    }
}
