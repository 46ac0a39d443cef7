/*
 * Keeps the owning point at the fourth vertex of a parallelogram built from three parent points
 * and recomputes it in validate. The three points sit both in fields and in the inherited parent
 * list at indices 0, 1 and 2. substitute and setParent update both together, and saving and
 * loading use the keys vertex0 to vertex2.
 */
package glue.vertices;

import glue.GlueHost;

import sheet.ParentedGlue;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

/**
 * Relationship between {@link rus.sketchpad.model.IPointObject}s of a
 * parallelogram ABCD: places the owner at A + (C - B).
 */
public class ParallelogramVerticesGlue extends ParentedGlue {
    public final static String TYPE_ID = "parallelogram-vertices-glue";

    private IPointObject a;
    private IPointObject b;
    private IPointObject c;

    public ParallelogramVerticesGlue(IPointObject a, IPointObject b, IPointObject c) {
        super(TYPE_ID);
        this.a = a;
        this.b = b;
        this.c = c;
        addParent(this.a);
        addParent(this.b);
        addParent(this.c);
    }

    public ParallelogramVerticesGlue(StorageReader s) throws StorageException {
        super(s, TYPE_ID);
        a = (IPointObject) s.getChild("vertex0").getObject();
        b = (IPointObject) s.getChild("vertex1").getObject();
        c = (IPointObject) s.getChild("vertex2").getObject();
        addParent(a);
        addParent(b);
        addParent(c);
    }

    /**
     * Returns the point interface for every index. The assert is checked only when assertions
     * are enabled.
     */
    public Class getParentType(int index) {
        assert index == 0 || index == 1 || index == 2 : "";
        return IPointObject.class;
    }

    /**
     * The owner must be a GlueHost. Example: a=(0,0), b=(1,0), c=(1,1) gives c-b=(0,1) and puts
     * the owner at (0,1).
     */
    public void validate() {
        final GlueHost owner = (GlueHost) getOwner();
        owner.setVector(a.getVector().add(c.getVector().diff(b.getVector())));
    }

    /**
     * Uses equals, so any parent equal to one of the three counts as a dependency.
     */
    public boolean isDepends(ICanvasObject parent) {
        return parent.equals(a) || parent.equals(b) || parent.equals(c);
    }

    public boolean isParentsValid() {
        return a.isValid() && b.isValid() && c.isValid();
    }

    /**
     * A move of any parent passes through unchanged.
     */
    @Override
    public Vector2D transferMovement(int index, Vector2D to) {
        return to;
    }

    /**
     * If the inherited list does not hold from, nothing changes and false is returned. Otherwise
     * the matching field is updated and the owner's hierarchy change is announced.
     */
    public boolean substitute(ICanvasObject from, ICanvasObject to) throws SubstituteException {
        if (!replaceParent(from, to)) return false;
        if (from == a)
            a = (IPointObject) to;
        else if (from == b)
            b = (IPointObject) to;
        else if (from == c)
            c = (IPointObject) to;
        hierarchyChanged(getOwner(), from, to);
        return true;
    }

    /**
     * Reads the outgoing parent before replacing it. Then all three fields are re-read from the
     * parent list, so they match whichever index changed.
     */
    @Override
    public void setParent(int index, ICanvasObject to) throws SubstituteException {
        final ICanvasObject substituted = (ICanvasObject) getMutableParents().get(index);
        super.replaceParentAt(index, to);
        a = (IPointObject) getMutableParents().get(0);
        b = (IPointObject) getMutableParents().get(1);
        c = (IPointObject) getMutableParents().get(2);
        ((GlueHost) getOwner()).parentReplaced(substituted, to);
    }

    @Override
    public void save(StorageWriter s) throws StorageException {
        super.save(s);
        s.createChild("vertex0").put(a);
        s.createChild("vertex1").put(b);
        s.createChild("vertex2").put(c);
    }

    /**
     * Casts and forwards to the ICanvasObject overload.
     */
    @Override
    public void setParent(int index, Object to) throws SubstituteException {
        setParent(index, (ICanvasObject) to);
    }
}
