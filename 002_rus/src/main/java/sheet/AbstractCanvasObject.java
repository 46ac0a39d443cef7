/*
 * Base canvas object holding identity, display properties, a glue that supplies parents and
 * geometry, and an expression list, with a lazy dirty/valid state. Setters call invalidate, which
 * notifies the state listeners and the event dispatcher. Getters such as getComment call validate,
 * which runs recalculate once under a reentrancy guard. attach links the glue and expressions and
 * registers two-way CHILD/PARENT links between this object's dependency tracker and each parent's
 * tracker, and detach undoes them. The StorageReader constructor reads back the same keys that
 * save writes.
 */
package sheet;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.events.EventDispatcher;
import restrictions.ModelRestrictionDefaults;
import iterators.IteratorChain;
import rus.sketchpad.control.ICanvasController;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.ObjectStateListenerList;
import rus.sketchpad.model.FormatType;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.IExpressions;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.INamedGlue;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.IPropertyExpression;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyTrackerImpl;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.model.impl.equippedCanvasObjects.CacheEntry;
import rus.sketchpad.model.impl.equippedCanvasObjects.ObjectAndTransform;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.ViewItem;

/**
 * Base implementation for an ICanvasObject.
 */
public abstract class AbstractCanvasObject implements ChangeListener, ICanvasObject {
    /**
     * dirty starts true so the first validate runs recalculate; validating blocks nested
     * validation and suppresses invalidation during recalculate; valid holds the outcome of the
     * last recalculate.
     */
    private transient boolean dirty = true;
    private transient boolean validating = false;
    private transient boolean valid = false;
    /**
     * resource key of the object's name.
     */
    private final String name;
    /**
     * free-text comment of the object
     */
    private String comment = "";
    /**
     * simple tooltip (not comment)
     */
    private String tooltip = "";
    /**
     * whether the default tooltip should be shown
     */
    private boolean showDefaultTooltip = true;
    /**
     * ID of the type of the object.
     */
    private final String typeId;
    /**
     * z-order of the object.
     */
    private int zOrder;
    /**
     * visibility of the object.
     */
    protected Visibility visibility = Visibility.VISIBLE;
    /**
     * Object ID
     */
    private String uid = "";

    private ColorHolder style;
    private ViewItem modelRestriction;

    private final ICanvasObjectFactory factory;
    private final ICanvasController controller;
    protected boolean attached;
    IGlue glue;
    private IFrame owner;
    /**
     * Tracker that parents and children link to in both directions when the glue is attached or a
     * parent is replaced.
     */
    private DependencyTracker dependencyTracker = new DependencyTrackerImpl(this);

    final ExpressionList expressions = new ExpressionList(this);
    private final EventDispatcher eventTarget = new EventDispatcher(this);
    private final CombinedParentList parents = new CombinedParentList(this);
    /**
     * Resolved display name; it is refreshed on every getName call while the glue is an
     * INamedGlue.
     */
    private transient String cachedName;
    protected final ObjectStateListenerList stateListeners = new ObjectStateListenerList(5);
    private static transient int instanceCount = 0;

    /**
     * Style and restriction are applied only when non-null because their setters assert non-null.
     * The glue is left unset here, and recalculate asserts it is non-null, so setGlue must run
     * before validation.
     */
    protected AbstractCanvasObject(ICanvasObjectFactory factory, String typeId, String name, String uid, ColorHolder style, ViewItem modelRestriction) {
        this.factory = factory;
        this.name = name;
        this.typeId = typeId;
        this.uid = uid;
        if (style != null) {
            this.setStyle(style);
        }
        if (modelRestriction != null) {
            this.setModelRestriction(modelRestriction);
        }
        controller = factory.createController(this);
    }

    /**
     * Each absent key falls back to a default: uid to the field initializer "", z-order to 0,
     * visibility to VISIBLE, model restriction to the shared defaults. setGlue runs while
     * unattached, so no dependencies are registered until attach. The trailing invalidate fires
     * nothing, because dirty is still true from construction.
     */
    protected AbstractCanvasObject(ICanvasObjectFactory factory, String typeId, String name, StorageReader sr) throws StorageException {
        this.factory = factory;
        this.name = name;
        this.typeId = typeId;
        controller = factory.createController(this);
        uid = sr.getChild("uid").getString(uid);
        zOrder = sr.getChild("z-order").getInt(zOrder);
        tooltip = sr.getChild("tooltip").getString("");
        comment = sr.getChild("comment").getString("");
        showDefaultTooltip = sr.getChild("show-default-tooltip").getBooleanOr(true);
        visibility = (Visibility) sr.getChild("visibility").getObjectOr(visibility);
        setStyle((ColorHolder) sr.getChild("style").getObject());
        ViewItem rest = (ViewItem) sr.getChild("model-restriction").getObjectOr(ModelRestrictionDefaults.getInstance().getRestrictions());
        setModelRestriction(rest);
        setGlue((IGlue) sr.getChild("glue").getObject());
        expressions.load(sr.getChild("expressions"));
        eventTarget.load(sr.getChild("listeners"));
        invalidate();
    }

    /**
     * attached is set before attachGlue, because attachGlue returns early on an unattached object.
     * A second attach without detach throws.
     */
    public void attach(IFrame owner) {
        if (!attached) {
            this.owner = owner;
            attached = true;
            attachGlue(glue);
            expressions.attach(this);
            controller.initialize();
            invalidate();
        } else {
            throw new IllegalStateException("Already attached to " + getOwner());
        }
    }

    /**
     * unlinkGlue must run before attached is cleared, since it does nothing on an unattached
     * object and the parent trackers would keep their links.
     */
    public void detach() {
        if (attached) {
            controller.detach();
            expressions.detach();
            unlinkGlue();
            attached = false;
            valid = false;
            owner = null;
            invalidate();
        } else {
            throw new IllegalStateException("Already detached");
        }
    }

    public final IFrame getOwner() {
        return owner;
    }

    /**
     * A named glue overrides the stored name key and is re-resolved on each call. Otherwise the
     * name key is resolved once and cached.
     */
    public final String getName() {
        if (glue instanceof INamedGlue) {
            INamedGlue named = (INamedGlue) glue;
            cachedName = ResourceManager.getString(named.name());
        } else if (cachedName == null) {
            cachedName = ResourceManager.getString(name);
        }
        return cachedName;
    }

    /**
     * Even plain fields are read after validate, so reading any of these properties brings the
     * object up to date first.
     */
    public String getComment() {
        validate();
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
        invalidate();
    }

    public String getTooltip() {
        validate();
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
        invalidate();
    }

    public boolean isShowDefaultTooltip() {
        validate();
        return showDefaultTooltip;
    }

    public void setShowDefaultTooltip(boolean showDefaultTooltip) {
        this.showDefaultTooltip = showDefaultTooltip;
        invalidate();
    }

    public final String getTypeID() {
        return typeId;
    }

    public final String getUid() {
        return uid;
    }

    /**
     * The changing notification is the only step before the assignment, so a PropertyVetoException
     * from it leaves the uid unchanged. invalidate(old, new) then always fires the uid-changed
     * event, and the following invalidate() fires nothing because dirty is already true.
     */
    public final void setUid(String uid) throws PropertyVetoException {
        assert uid != null : "uid can't be null";
        if (!this.uid.equals(uid)) {
            stateListeners.fireUidChanging(this, this.uid, uid);
            String oldUid = this.uid;
            this.uid = uid;
            invalidate(oldUid, uid);
            invalidate();
        }
    }

    public int getZOrder() {
        return zOrder;
    }

    public final void setZOrder(int zOrder) {
        this.zOrder = zOrder;
        invalidate();
    }

    public final IGlue getGlue() {
        return glue;
    }

    /**
     * The old glue is unlinked before replacement so its parents' trackers drop their links to
     * this object. Both unlink and attach are no-ops while unattached, but the hierarchy event
     * always fires.
     */
    public final void setGlue(IGlue glue) {
        assert glue != null : "Glue can't be null!";
        unlinkGlue();
        this.glue = glue;
        attachGlue(glue);
        invalidateHierarchy();
    }

    /**
     * For each non-null parent of the glue, removes both directions of the link, then detaches the
     * glue.
     */
    private void unlinkGlue() {
        if (!attached || null == glue) {
            return;
        }
        DependencyTracker dt = getDependencyTracker();
        for (Object o : glue.getParents()) {
            ICanvasObject parent = (ICanvasObject) o;
            if (parent != null) {
                DependencyTracker pdt = parent.getDependencyTracker();
                dt.removeDependency(DependencyType.CHILD, pdt);
                pdt.removeDependency(DependencyType.PARENT, dt);
            }
        }
        glue.detach();
    }

    /**
     * This tracker records a CHILD link to each non-null parent tracker, and each parent tracker
     * records a PARENT link back.
     */
    private void attachGlue(IGlue glue) {
        if (!attached) {
            return;
        }
        glue.attach(this);
        for (Object o : glue.getParents()) {
            ICanvasObject parent = (ICanvasObject) o;
            if (parent != null) {
                DependencyTracker dt = parent.getDependencyTracker();
                dependencyTracker.addDependency(DependencyType.CHILD, dt);
                dt.addDependency(DependencyType.PARENT, dependencyTracker);
            }
        }
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Only the PARENT relation yields trackers; any other relation gets an immutable empty list.
     */
    public Collection getParents(DependencyType relation) {
        if (DependencyType.PARENT == relation) {
            return getParentTrackers();
        }
        return Collections.EMPTY_LIST;

    }

    /**
     * Chains the glue's parents with every expression's parents and sizes the list by their total
     * count. Null parents are skipped and duplicates kept. Example: glue parents [A, null] plus
     * one expression with [A] gives capacity 3 and trackers [A, A].
     */
    private Collection getParentTrackers() {
        int parentCount = 0;
        IteratorChain tIterator = new IteratorChain();

        List parRef = glue.getParents();
        tIterator.addIterator(parRef.iterator());
        parentCount += parRef.size();

        for (Object value : expressions.getExpressions()) {
            IPropertyExpression pp = (IPropertyExpression) value;
            parRef = pp.getParents();
            tIterator.addIterator(parRef.iterator());
            parentCount += parRef.size();
        }

        List trackers = new ArrayList(parentCount);
        while (tIterator.hasNext()) {
            ICanvasObject parent = (ICanvasObject) tIterator.next();
            if (parent != null) {
                trackers.add(parent.getDependencyTracker());
            }
        }
        return trackers;
    }

    /**
     * @return dependency tracker
     */
    public final DependencyTracker getDependencyTracker() {
        return dependencyTracker;
    }

    /**
     * Only SMART and TSMART updates are forwarded, to the owner sheet's T1 transform cache entry
     * for this object if one exists. It reads the owner, so it relies on the object being
     * attached.
     */
    public void hierarchyInvalidated(DependencyType dtype, DependencyTracker updSrc) {
        if (DependencyType.SMART == dtype || DependencyType.TSMART == dtype) {
            CacheEntry entry = getOwner().getSheet().getTransformDictionary()
                    .find(this, ObjectAndTransform.Type.T1);
            if (null != entry) {
                entry.hierarchyInvalidated(dtype, updSrc);
            }
        }

    }

    public boolean doesDependOn(ICanvasObject object) {
        return glue.isDepends(object) || expressions.isDepends(object);
    }

    public List getParents() {
        return parents;
    }

    public Class getParentType(int n) {
        return parents.getParentType(n);
    }

    /**
     * Indexes below the glue's parent count go to the glue, and the rest go to the expressions,
     * shifted down. Example: with 2 glue parents, n=3 sets expression parent 1. With no
     * expressions, every index goes to the glue.
     */
    public void setParent(int n, ICanvasObject object) throws SubstituteException {
        int size = glue.getParents().size();
        if (expressions.isEmpty() || n < size) {
            // glue's parent
            glue.setParent(n, object);
        } else {
            //expression parent
            expressions.setParent(n - size, object);
        }
    }

    public boolean isDirectlyMovable() {
        return glue.isMovable();
    }

    public Vector2D transferMovement(int handle, Vector2D translation) {
        return glue.transferMovement(handle, translation);
    }

    /**
     * Movement is delegated to the glue only when it reports itself movable; otherwise this throws
     * with a localized message.
     */
    public Vector2D move(Vector2D translation) {
        if (isDirectlyMovable()) {
            assert glue instanceof IMovableGlue :
                    "IGlue.isMovable returns 'true', but glue is not instanceof IMovableGlue -- contract violation!";
            return ((IMovableGlue) glue).move(translation);
        } else {
            throw new IllegalStateException(ResourceManager.format("error.object-is-not-directly-movable", this));
        }
    }

    public final void setVisibility(Visibility visibility) {
        this.visibility = visibility;
        invalidate();
    }

    public Visibility getVisibility() {
        return visibility;
    }

    /**
     * Validates first, so the answer reflects any pending change.
     */
    public final boolean isValid() {
        validate();
        return valid;
    }

    /**
     * Clears valid without setting dirty or firing events, so the flag stays false until some
     * invalidate lets recalculate run again.
     */
    public final void markInvalid() {
        valid = false;
    }

    public final ColorHolder getStyle() {
        return style;
    }

    /**
     * Moves this object's change listener from the old style to the new one, so style changes
     * reach stateChanged and invalidate the object. Passing the same instance does nothing.
     */
    public void setStyle(ColorHolder style) {
        assert style != null : "Style can't be null";
        if (this.style != style) {
            if (this.style != null) {
                this.style.removeChangeListener(this);
            }
            this.style = style;
            this.style.addChangeListener(this);
            invalidate();
        }
    }

    public final ViewItem getModelRestriction() {
        validate();
        return modelRestriction;
    }

    /**
     * Same listener swap as setStyle, applied to the model restriction.
     */
    public final void setModelRestriction(ViewItem modelRestriction) {
        assert modelRestriction != null : "ModelRestriction can't be null";
        if (this.modelRestriction != modelRestriction) {
            if (this.modelRestriction != null) {
                this.modelRestriction.removeChangeListener(this);
            }
            this.modelRestriction = modelRestriction;
            this.modelRestriction.addChangeListener(this);
            invalidate();
        }
    }

    public IExpressions getExpressions() {
        return expressions;
    }

    @Override
    public String toString() {
        // Only the digits of the uid are kept: a uid of "obj-12a3" prints as "[Name 123]".
        if (uid != null) {
            return String.format("[%s %s]", getName(), uid.replaceAll("\\D", ""));
        } else {
            return getName();
        }
    }

    public String toString(FormatType formatType) {
        return toString();
    }

    public final ICanvasObjectFactory getFactory() {
        return factory;
    }

    public final ICanvasController getController() {
        return controller;
    }


    public final void addStateChangeListener(IObjectStateListener listener) {
        stateListeners.addListener(listener);
    }

    public final void removeStateChangeListener(IObjectStateListener listener) {
        stateListeners.removeListener(listener);
    }

    private void fireStateChanged() {
        stateListeners.fireObjectChanged(this);
        eventTarget.dispatchChangeEvent(this);
    }

    private void fireValueChanged(Object oldValue) {
        stateListeners.fireObjectChangedWith(this, oldValue);
        eventTarget.dispatchChangeEvent(this);
    }

    private void fireHierarchyChanged() {
        stateListeners.fireHierarchyChanged(this);
        eventTarget.dispatchChangeEvent(this);
    }

    private void firePropertyChanged(String oldProperty, String newProperty) {
        stateListeners.fireUidChanged(this, oldProperty, newProperty);
        eventTarget.dispatchChangeEvent(this);
    }

    protected final boolean needsValidation() {
        return dirty;
    }

    public final boolean isValidating() {
        return validating;
    }

    /**
     * Fires only on a clean-to-dirty transition and never while validating. Changes made inside
     * recalculate therefore neither re-dirty the object nor raise events. The other invalidate
     * overloads fire on every call that happens outside validation.
     */
    public final void invalidate() {
        if (!isValidating()) {
            if (!dirty) {
                dirty = true;
                fireStateChanged();
            }
        }
    }

    public final void invalidate(Object oldValue) {
        if (!isValidating()) {
            dirty = true;
            fireValueChanged(oldValue);
        }
    }


    public final void invalidate(String oldProperty, String newProperty) {
        if (!isValidating()) {
            dirty = true;
            firePropertyChanged(oldProperty, newProperty);
        }
    }

    public final void invalidateHierarchy() {
        if (!isValidating()) {
            dirty = true;
            fireHierarchyChanged();
        }
    }

    /**
     * Moves the two-way tracker links from the old parent to the new one. Either side may be null,
     * as when a parent is only added or only removed.
     */
    public void parentReplaced(ICanvasObject oldParent, ICanvasObject newParent) {
        if (null != oldParent) {
            DependencyTracker oldParentTracker = oldParent.getDependencyTracker();
            getDependencyTracker().removeDependency(DependencyType.CHILD, oldParentTracker);
            oldParentTracker.removeDependency(DependencyType.PARENT, getDependencyTracker());
        }
        if (null != newParent) {
            DependencyTracker newParentTracker = newParent.getDependencyTracker();
            getDependencyTracker().addDependency(DependencyType.CHILD, newParentTracker);
            newParentTracker.addDependency(DependencyType.PARENT, getDependencyTracker());
        }
        invalidateHierarchy();
    }


    /**
     * Style and model restriction changes arrive here through the listeners registered in their
     * setters.
     */
    public void stateChanged(ChangeEvent e) {
        invalidate();
    }

    /**
     * dirty is cleared only after recalculate returns normally. If recalculate throws, the object
     * stays dirty, and finally still ends validation so later calls can retry.
     */
    protected final void validate() {
        if (needsValidation() && !isValidating()) {
            try {
                validating = true;
                recalculate();
                dirty = false;
            } finally {
                validating = false;
            }
        }
    }

    /**
     * Recalculates validity and validates expressions and glue.
     */
    protected void recalculate() {
        assert glue != null : "Glue can't be null in recalculate";
        // Checks run in order and stop at the first failure: attached, glue parents valid,
        // expression parents valid. Expressions and glue are validated only after all of their
        // parents are found valid.
        valid = attached;
        if (!valid) {
            return;
        }

        valid = glue.isParentsValid();
        if (!valid) {
            return;
        }

        if (!expressions.isEmpty()) {
            valid = expressions.isParentsValid();
            if (!valid) {
                return;
            }
            expressions.validate();
        }

        glue.validate();
    }

    /**
     * The model restriction is written only when it differs from the defaults; on load the missing
     * key yields the default restriction again.
     */
    public void save(StorageWriter sw) throws StorageException {
        sw.createChild("uid").putString(uid);
        sw.createChild("z-order").putInt(zOrder);
        sw.createChild("visibility").put(visibility);
        sw.createChild("style").put(style);
        if (!ModelRestrictionDefaults.getInstance().isDefault(modelRestriction)) {
            sw.createChild("model-restriction").put(modelRestriction);
        }
        sw.createChild("glue").put(glue);
        sw.createChild("tooltip").putString(tooltip);
        sw.createChild("show-default-tooltip").putBoolean(showDefaultTooltip);
        sw.createChild("comment").putString(comment);
        expressions.save(sw.createChild("expressions"));
        eventTarget.save(sw.createChild("listeners"));
    }

    @Override
    protected void finalize() {
    }

    public final EventDispatcher getEventTarget() {
        return eventTarget;
    }


}
