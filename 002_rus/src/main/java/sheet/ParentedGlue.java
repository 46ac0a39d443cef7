package sheet;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.FormatType;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;

/**
 * Glue with an ordered parent list. It listens to each non-null parent while attached, and every
 * parent event invalidates the owner.
 *
 * @param <T> type of the owner; a subclass that attaches to a particular type overrides
 *            attach(T), which attach(ICanvasObject) calls
 */
public abstract class ParentedGlue<T> extends GlueBase implements IObjectStateListener {
    /**
     * This list contains all parents of glue
     */
    protected final List<ICanvasObject> parentList = new ArrayList<ICanvasObject>(5);
    /**
     * Live read-only view: changes made through parentList show through getParents.
     */
    private final List readOnlyParents = Collections.unmodifiableList(parentList);

    /**
     * If this glue rejects equals parents
     */
    private final boolean rejectDuplicates;

    /**
     * Set while attach(ICanvasObject) hands over to attach(T), so that a subclass whose typed
     * attach calls back into attach(ICanvasObject) reaches the plain attachment.
     */
    private transient boolean dispatchingAttach;

    /**
     * Creates this with specified type
     *
     * @param typeId          type id of glue
     * @param rejectDuplicate if duplicate parents are rejected
     */
    protected ParentedGlue(String typeId, boolean rejectDuplicate) {
        super(typeId);
        rejectDuplicates = rejectDuplicate;
    }

    protected ParentedGlue(String typeId) {
        // By default, duplicate parents are rejected.
        this(typeId, true);
    }

    /**
     * Creates this with specified type, rejecting duplicate parents
     *
     * @param reader          reader
     * @param typeId          type id of glue
     */
    protected ParentedGlue(StorageReader reader, String typeId) throws StorageException {
        this(reader, typeId, true);
    }

    /**
     * Parents are not loaded here; the reader is only passed to GlueBase.
     */
    protected ParentedGlue(StorageReader reader, String typeId, boolean rejectDuplicate) throws StorageException {
        super(reader, typeId);
        rejectDuplicates = rejectDuplicate;
    }

    public List getParents() {
        return readOnlyParents;
    }

    protected List<ICanvasObject> getMutableParents() {
        return parentList;
    }

    /**
     * Add associated parent
     *
     * @param parent parent to add
     * @return number of parent
     */
    protected int addParent(ICanvasObject parent) {
        // contains uses equals, so equal but distinct objects count as duplicates. A second null
        // is also rejected.
        if (rejectDuplicates && parentList.contains(parent)) {
            throw new IllegalArgumentException(ResourceManager.format("error.dublicate-parents", parent));
        }
        parentList.add(parent);
        // A parent added before the owner is attached gets its listener later, from listenParents.
        if ((parent != null) && (getOwner() != null) && getOwner().isAttached()) {
            parent.addStateChangeListener(this);
        }
        // The new parent is always appended, so its index is the last one.
        return parentList.size() - 1;
    }

    /**
     * Clear all parents
     */
    protected void clearParents() {
        // Removing through the iterator empties the list in place while each listener is dropped.
        for (Iterator it = parentList.iterator(); it.hasNext();) {
            ICanvasObject parent = (ICanvasObject) it.next();
            if (parent != null) {
                parent.removeStateChangeListener(this);
            }
            it.remove();
        }
    }

    /**
     * Subclasses with parents must override this.
     */
    public Vector2D transferMovement(int parent, Vector2D movement) {
        throw new UnsupportedOperationException("Should be overwritten (" + this + ")");
    }

    /**
     * Replace parent 'o', to parent 'no' and listen it.
     *
     * @param o  object to replace
     * @param no object that replace
     * @return whether the parent was replaced
     */
    protected boolean replaceParent(final ICanvasObject o, final ICanvasObject no) throws SubstituteException {
        // Returns false, leaving everything unchanged, if o equals no or o is not a parent. Only
        // the first occurrence of o is replaced. A null no fails the type check.
        if (o == no) {
            return false;
        }
        int idx = parentList.indexOf(o);
        if (idx < 0) {
            return false;
        }
        int i = parentList.indexOf(no);
        if (rejectDuplicates && (i >= 0)) {
            throw new SubstituteException(
                    ResourceManager.format("error.substitute.same-parents",
                            no.toString(FormatType.STRICT_PLAIN),
                            getOwner().toString(FormatType.STRICT_PLAIN)));
        }
        // The duplicate check runs before the type check, so a duplicate is reported even if its
        // type fits.
        if (!getParentType(idx).isInstance(no)) {
            throw new SubstituteException(getOwner(), o, no);
        }
        parentList.set(idx, no);
        if (o != null) {
            o.removeStateChangeListener(this);
        }
        no.addStateChangeListener(this);
        return true;
    }

    /**
     * An out-of-range index fails here, in the list access, before replaceParentAt's own check.
     */
    public void setParent(int parent, ICanvasObject replacement) throws SubstituteException {
        final ICanvasObject oldParent = parentList.get(parent);
        // Unless duplicates are allowed, the replacement may not already be a parent
        if (rejectDuplicates && (parentList.indexOf(replacement) >= 0)) {
            throw new SubstituteException(ResourceManager.format("error.substitute.same-parents",
                    replacement.toString(FormatType.STRICT_PLAIN),
                    getOwner().toString(FormatType.STRICT_PLAIN)));
        }
        replaceParentAt(parent, replacement);
        // The owner is notified only after the list and listeners are updated; an owner must be
        // attached.
        getOwner().parentReplaced(oldParent, replacement);
    }

    /**
     * Replace old parent number to new and return old parent
     *
     * @param idx         index
     * @param replacement new parent
     * @return old parent
     * @throws SubstituteException if substitution not allowed
     */
    final protected ICanvasObject replaceParentAt(int idx, ICanvasObject replacement) throws SubstituteException {
        // Only the upper bound is checked; a negative idx fails in the list access.
        if (idx >= parentList.size()) {
            throw new SubstituteException("Index is out of bounds:" + idx + ">=" + parentList.size());
        }
        ICanvasObject old = parentList.get(idx);
        if (old == replacement) {
            return old;
        }
        // A null replacement skips the type check, so a slot can be cleared to null.
        if (!getParentType(idx).isInstance(replacement) && replacement != null) {
            throw new SubstituteException(getOwner(), old, replacement);
        }
        // The slot is set first, then the listener moves from old to replacement.
        parentList.set(idx, replacement);
        if (old != null) {
            old.removeStateChangeListener(this);
        }
        if (replacement != null) {
            replacement.addStateChangeListener(this);
        }
        return old;
    }

    public void objectUidChanged(ICanvasObject object, String oldValue, String newValue) {
        invalidateOwner();
    }

    /**
     * Uid changes are never vetoed.
     */
    public void objectUidChanging(ICanvasObject object, String oldValue, String newValue) throws PropertyVetoException {
    }

    public void hierarchyChanged(ICanvasObject owner, ICanvasObject oldParent, ICanvasObject newParent) {
        invalidateOwner();
    }

    public void hierarchyChanged(ICanvasObject owner) {
        invalidateOwner();
    }

    public void objectChanged(ICanvasObject source) {
        invalidateOwner();
    }

    public void objectChanged(ICanvasObject source, Object reason) {
        invalidateOwner();
    }

    /**
     * Removes this from the parents list of state listeners
     */
    protected void unlistenParents() {
        for (Iterator it = parentList.iterator(); it.hasNext();) {
            ICanvasObject parent = (ICanvasObject) it.next();
            if (parent != null) {
                parent.removeStateChangeListener(this);
            }
        }
    }

    /**
     * Add this to parent list of state change listeners
     */
    protected void listenParents() {
        for (Iterator it = parentList.iterator(); it.hasNext();) {
            ICanvasObject parent = (ICanvasObject) it.next();
            if (parent != null) {
                parent.addStateChangeListener(this);
            }
        }
    }

    /**
     * Attach glue to owner
     *
     * @param theOwner owner to bind
     */
    public void attach(ICanvasObject theOwner) {
        if (dispatchingAttach) {
            attachOwner(theOwner);
            return;
        }
        dispatchingAttach = true;
        try {
            attach((T) theOwner);
        } finally {
            dispatchingAttach = false;
        }
    }

    /**
     * Attach glue to an owner of the type this glue is made for
     *
     * @param theOwner owner to bind
     */
    public void attach(T theOwner) {
        attachOwner((ICanvasObject) theOwner);
    }

    private void attachOwner(ICanvasObject theOwner) {
        // The owner is set first, so invalidateOwner has a target once parents start reporting.
        super.attach(theOwner);
        listenParents();
    }

    /**
     * Detach glue from owner
     */
    public void detach() {
        // Once the owner is cleared, events that arrive before unlistening are ignored by
        // invalidateOwner.
        super.detach();
        unlistenParents();
    }
}
