/*
 * Models a frame on a canvas that owns a nested coordinate space and a set of child canvas
 * objects, some of which are frames themselves. The frame is built in one of two ways: it creates
 * a child space of a parent space, or it restores its space, script, children and flags from a
 * StorageReader. attach() then hooks the frame to an owner frame or to a sheet's root space, and
 * indexes and attaches every listed child. addObject/addFrame and removeObject/removeFrame keep
 * objectList, objectSet, uidMap, frameObjects and the listeners in step. Uid lookups start at the
 * root frame and descend through the nested frames. positionComponent places text components one
 * below another, starting a new column to the left when a column is full.
 */
package frame;

import sheet.AbstractCanvasObject;

import gnu.trove.THashMap;
import gnu.trove.THashSet;

import java.awt.geom.Rectangle2D;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.ChangeDispatcher;
import rus.sketchpad.helpers.FrameRegistry;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.model.HierarchyException;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IFrameListener;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.SnapType;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.Border2;
import rus.sketchpad.model.impl.decorative.components.DefaultBorder;
import rus.sketchpad.model.impl.decorative.components.Sized;
import rus.sketchpad.model.impl.decorative.components.TextComponentObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.NestedSpace;
import rus.sketchpad.view.PaintableObject;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.FrameStyle;

/**
 * A canvas object that acts as a container. Its bounds, location, title and border are read
 * through the inherited validate()/invalidate() cycle, and recalculate() recomputes the cached
 * location and border layout.
 */
@BundleKey (key = "/rus/sketchpad/model/impl/decorative/components/frames/FrameObject.xml")
public class FrameObjectImpl extends AbstractCanvasObject implements IFrameObject {
    private static final Log         log         = LogFactory.getLog(FrameObjectImpl.class);
    // Set only through attach(ISheet), which marks a root frame; getSheet() falls back to the
    // owner chain while this is null.
    private ISheet                   sheet;
    private String                   title       = "";
    // Children in insertion order, used for iteration and saving; objectSet mirrors it for
    // constant-time membership tests.
    private final List objectList = new ArrayList(50);
    // The subset of children that are IFrameObject; uid and containment searches recurse only into
    // these.
    private final List frameObjects = new ArrayList();
    final Set        objectSet       = new THashSet(50);
    // Read-only views backed by the live lists, so callers see later additions and removals.
    private final transient List     unmodifiableFrames = Collections.unmodifiableList(frameObjects);
    private final transient List     unmodifiableObjects = Collections.unmodifiableList(objectList);
    // Maps a uid to a direct child only; objects inside nested frames are found through those
    // frames' own maps.
    final Map        uidMap      = new THashMap(70);
    private final ScriptingContext   scriptingContext;

    // Its parent frame rectangle is the frame's bounds in the owner's coordinates, and its own
    // frame is the logical area shown inside.
    private final NestedSpace        space;
    private boolean                  scrollable           = false;
    private boolean                  mayScrollByArrows    = false;
    private boolean                  mayScrollByOrigin    = false;

    private boolean                  mayChangeScaleX      = false;
    private boolean                  mayChangeScaleY      = false;
    private boolean                  mayChangeScalesByUnit= true;
    private boolean                  mayChangeScales      = true;
    private boolean                  lockScales           = true;
    private SnapType                 snapType             = SnapType.NONE;

    private final transient Border2  border               = new DefaultBorder();
    // Corner at (minX, maxY) of the parent frame, cached by recalculate() and read through
    // validate().
    private transient Vector2D       location;
    private final transient Sized    componentHost        = new FrameScreenSize(this);
    // Horizontal screen step, in pixels, that computeDefaultPosition moves left for each counted
    // column.
    public static final int          COMPONENT_OFFSET     = 200;
    // positionedComponents and positionCache are only ever keyed by the shared positionKey, so
    // each frame keeps a single stack of positioned components.
    private final Map                positionedComponents = new HashMap();
    private final Map                positionCache        = new HashMap();
    // Rises only when positionedComponents has no entry yet, and an entry is added at the same
    // time, so it reaches 1 and stays there.
    private int                      componentCount       = 0;
    private static final Object      positionKey          = new Object();
    final FrameRegistry frameListeners = new FrameRegistry(7);
    final ChangeDispatcher           spaceListeners       = new ChangeDispatcher(5);

    // stateListener goes on each child and frameObjectListener on each child frame.
    // ownerFrameListener goes on the owner frame during attach, and spaceChangeListener on this
    // frame's own space.
    private final IObjectStateListener stateListener = new ObjectUidListener(this);
    private final IFrameListener frameObjectListener = new FrameEventForwarder(this);
    private final IFrameListener ownerFrameListener = new SilentFrameListener(this);
    private final PaintableObject spaceChangeListener = new SpaceChangeListener(this);

    // Delegates with the local name "frame" and the view "Frame".
    public FrameObjectImpl(FrameFactory factory, String uid, String title, Rectangle2D spaceBounds, ISpace parentSpace, ScriptingContext scriptingContext, FrameStyle dummy, ViewItem viewItem) {
        this(factory, "frame", "Frame", uid, title, spaceBounds, parentSpace, scriptingContext, dummy, viewItem);
    }

    protected FrameObjectImpl(FrameFactory factory, String localName, String view, String uid, String title, Rectangle2D spaceBounds, ISpace parentSpace, ScriptingContext scriptingContext, FrameStyle dummy, ViewItem viewItem) {
    	super(factory, localName, view, uid, dummy, viewItem);
        this.title = title;
        // New child space over spaceBounds with its origin at the centre and scale 1; bounds (0,
        // 0, 100, 50) give origin (50, 25).
        space = (NestedSpace) parentSpace.createChild(spaceBounds, new Vector2D(spaceBounds.getCenterX(), spaceBounds.getCenterY()), 1d);
        // Configures the root of the given context, not the given context itself, naming it
        // "frame" with this object as scope.
        this.scriptingContext = scriptingContext.getRoot();
        this.scriptingContext.setName("frame");
        this.scriptingContext.setScopeObject(this);
        this.scriptingContext.setScriptSource(ScriptSource.DEFAULT_JAVASCRIPT);
    }

    public FrameObjectImpl(FrameFactory factory, StorageReader reader) throws StorageException {
        this(factory, "frame", "Frame", reader);
    }

    protected FrameObjectImpl(FrameFactory factory, String localName, String view, StorageReader reader) throws StorageException {
        super(factory, localName, view, reader);
        // A missing title falls back to the localized "Frame" string.
        title = reader.getChild("title").getString(ResourceManager.getString("Frame"));
        // The space is restored rather than created; attach() later connects it to the owner's or
        // sheet's space.
        space = (NestedSpace) reader.getChild("space").getObject();
        scriptingContext = ((ScriptingContext) reader.getEntry("scripting-context")).getRoot();
        // Writes the root context back under the same entry key it was read from.
        reader.setEntry("scripting-context", scriptingContext);
        scriptingContext.setName("frame");
        scriptingContext.setScopeObject(this);
        scriptingContext.setScriptSource((ScriptSource) reader.getChild("script").getObjectOr(ScriptSource.DEFAULT_JAVASCRIPT));
        // Only fills objectList; objectSet, uidMap, frameObjects and the listeners are filled by
        // attach(), so contains() and getObjectByUid() don't see these children before then.
        addAllObjects((List) reader.getChild("objects").getObject());
        // Each flag keeps its field default when its storage child is absent.
        scrollable = reader.getChild("scrollable").getBooleanOr(scrollable);
        mayScrollByArrows = reader.getChild("may-scroll-by-arrows").getBooleanOr(mayScrollByArrows);
        mayScrollByOrigin = reader.getChild("may-scroll-by-origin").getBooleanOr(mayScrollByOrigin);
        mayChangeScaleX = reader.getChild("may-change-scale-x").getBooleanOr(mayChangeScaleX);
        mayChangeScaleY = reader.getChild("may-change-scale-y").getBooleanOr(mayChangeScaleY);
        mayChangeScales = reader.getChild("may-change-scales").getBooleanOr(mayChangeScales);
        mayChangeScalesByUnit = reader.getChild("may-change-scales-by-unit").getBooleanOr(mayChangeScalesByUnit);
        lockScales = reader.getChild("lock-scales").getBooleanOr(lockScales);
        snapType = (SnapType) reader.getChild("snap-type").getObjectOr(snapType);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    // Each setter invalidates, so the next validate() call reruns recalculate().
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        invalidate();
    }

    public boolean isMayScrollByArrows() {
        return mayScrollByArrows;
    }

    public void setMayScrollByArrows(boolean mayScrollByArrows) {
        this.mayScrollByArrows = mayScrollByArrows;
        invalidate();
    }

    public boolean isMayScrollByOrigin() {
        return mayScrollByOrigin;
    }

    public void setMayScrollByOrigin(boolean mayScrollByOrigin) {
        this.mayScrollByOrigin = mayScrollByOrigin;
        invalidate();
    }

    public boolean isLockScales() {
        return lockScales;
    }

    public void setLockScales(boolean lockScales) {
        this.lockScales = lockScales;
        invalidate();
    }

    public boolean isMayChangeScaleY() {
        return mayChangeScaleY;
    }

    public void setMayChangeScaleY(boolean mayChangeScaleY) {
        this.mayChangeScaleY = mayChangeScaleY;
        invalidate();
    }

    public boolean isMayChangeScaleX() {
        return mayChangeScaleX;
    }

    public void setMayChangeScaleX(boolean mayChangeScaleX) {
        this.mayChangeScaleX = mayChangeScaleX;
        invalidate();
    }

    public boolean isMayChangeScalesByUnit() {
        return mayChangeScalesByUnit;
    }

    public void setMayChangeScalesByUnit(boolean mayChangeScalesByUnit) {
        this.mayChangeScalesByUnit = mayChangeScalesByUnit;
        invalidate();
    }

    public boolean isMayChangeScales() {
        return mayChangeScales;
    }

    public void setMayChangeScales(boolean mayChangeScales) {
        this.mayChangeScales = mayChangeScales;
        invalidate();
    }

    public Border2 getBorder() {
        // validate() first, so the border has been laid out for the current bounds.
        validate();
        return border;
    }

    // A root frame answers with its own sheet; any other frame asks its owner, which climbs the
    // owner chain to the root.
    public ISheet getSheet() {
        if (sheet != null) {
            return sheet;
        }
        return getOwner().getSheet();
    }

    // Stores the sheet before calling attach(null); the null owner makes attach nest the space in
    // the sheet's root space.
    public void attach(ISheet sheet) {
        this.sheet = sheet;
        this.attach((IFrame) null);
    }

    @Override
    public void attach(IFrame frame) {
        // A frame that has a sheet is a root and can't also take an owner frame.
        if (sheet != null && frame != null) {
            throw new IllegalStateException("Frame attached to sheet is a root frame and can't be reattached");
        }
        // Guarded by the inherited attached flag, so repeated calls do nothing once the frame is
        // attached.
        if (!attached) {
            super.attach(frame);
            // With an owner, the frame listens to it and nests its space in the owner's space.
            // Without one it uses the sheet's root space, which needs the sheet that
            // attach(ISheet) sets.
            if (frame != null) {
                frame.addFrameListener(ownerFrameListener);
                space.attachTo(frame.getSpace());
            } else {
                space.attachTo(sheet.getRootSpace());
            }
            space.addChangeListener(spaceChangeListener);

            // Registers the children listed by the storage constructor. The root-wide uid check
            // runs before each put, so two children with the same uid in this list throw on the
            // second.
            for (Iterator iterator = objectList.iterator(); iterator.hasNext();) {
                final ICanvasObject object = (ICanvasObject) iterator.next();
                if (isUidTakenInRoot(object.getUid())) {
                    throw new IllegalArgumentException("Can't add object with dublicate uid:'" + object.getUid() + "'");
                }
                if (object instanceof IFrameObject) {
                    frameObjects.add(object);
                    ((IFrameObject) object).addFrameListener(frameObjectListener);
                }
                objectSet.add(object);
                uidMap.put(object.getUid(), object);
                object.addStateChangeListener(stateListener);
                object.attach(this);
                frameListeners.register(object, this);
            }
        }
    }

    @Override
    public void detach() {
        super.detach();
        // The owner listener and the space are unhooked only for owned frames. Children are
        // detached only when sheet is null, that is, for frames that are not roots.
        if (attached) {
            if (getOwner() != null) {
                getOwner().removeFrameListener(ownerFrameListener);
                space.detach();
                space.removeChangeListener(spaceChangeListener);
            }
            if (sheet == null) {
                for (Iterator iterator = objectList.iterator(); iterator.hasNext();) {
                    final ICanvasObject object = (ICanvasObject) iterator.next();
                    object.detach();
                }
            }
            sheet = null;
        }
    }

    // Dumps dependencies for direct children only; nested frames' children are not visited.
    public void dumpDependencies() {
        for (Iterator iterator = objectList.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            object.getDependencyTracker().dumpDependencies();
        }
    }

    public ISpace getSpace() {
        validate();
        return space;
    }

    public Vector2D getLocation() {
        validate();
        return location;
    }

    // Moves by the difference between the requested and current location and translates both
    // bounds and origin, so content keeps its place inside the frame. Location (10, 40) with xy
    // (15, 30) gives dx = 5 and dy = -10.
    public void setLocation(Vector2D xy) {
        validate();
        Rectangle2D sourceRect = getFrameBounds();
        double dx = xy.x - location.x;
        double dy = xy.y - location.y;
        GeometryHelper.translateRect(sourceRect, dx, dy);
        space.updateBounds(sourceRect, space.getParentOrigin().translate(dx, dy));
        invalidate();
    }

    public void setFrameBounds(Rectangle2D frameBounds) {
        // Keeps the current parent origin, so only the frame rectangle changes.
        space.updateBounds(frameBounds, space.getParentOrigin());
    }

    public Rectangle2D getFrameBounds() {
        // Returns a clone, so callers such as setLocation can translate it without changing the
        // space.
        return (Rectangle2D) space.getParentFrame().clone();
    }

    public void setTitle(String text) {
        assert (text != null) : "Text can't be null!";
        // Setting an unchanged title skips invalidate() and so avoids a recalculation.
        if (!text.equals(title)) {
            title = text;
            invalidate();
        }
    }

    public String getTitle() {
        validate();
        return title;
    }

    public SnapType getSnapType() {
        return snapType;
    }

    public void setSnapType(SnapType snapType) {
        this.snapType = snapType;
    }

    @Override
    protected void recalculate() {
        log.debug("recalculate:" + this);
        Rectangle2D parentFrame = space.getParentFrame();
        // Location is set before super.recalculate() so that work sees a current value. It is
        // computed again afterwards from the then-current parent frame, and the border is laid out
        // only if the frame ended up valid.
        location = new Vector2D(parentFrame.getX(), parentFrame.getMaxY());
        super.recalculate();
        if (isValid()) {
            Rectangle2D parentFrame2 = space.getParentFrame();
            location = new Vector2D(parentFrame2.getX(), parentFrame2.getMaxY());
            updateBorder();
        }
    }

    final void updateBorder() {
        Rectangle2D frame = space.getFrame();
        // Corner at (minX, maxY) of the logical frame, converted to screen coordinates as the
        // border's layout anchor; invalidate() makes layout run afresh.
        Vector2D corner = new Vector2D(frame.getX(), frame.getMaxY());
        border.invalidate();
        border.layout(componentHost, space.toScreen(corner));
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("title").putString(title);
        writer.createChild("space").put(space);
        // Reverses the order produced by ModelHelpers.sortChildToParent before writing. Reading
        // back fills objectList in this stored order, and attach() then processes it in that
        // order.
        final List list = ModelHelpers.sortChildToParent(objectList, objectList, true);
        Collections.reverse(list);
        writer.createChild("objects").put(list);
        writer.createChild("scrollable").putBoolean(scrollable);
        writer.createChild("may-scroll-by-arrows").putBoolean(mayScrollByArrows);
        writer.createChild("may-scroll-by-origin").putBoolean(mayScrollByOrigin);

        writer.createChild("may-change-scales").putBoolean(mayChangeScales);
        writer.createChild("may-change-scales-by-unit").putBoolean(mayChangeScalesByUnit);
        writer.createChild("may-change-scale-x").putBoolean(mayChangeScaleX);
        writer.createChild("may-change-scale-y").putBoolean(mayChangeScaleY);
        writer.createChild("lock-scales").putBoolean(lockScales);
        writer.createChild("snap-type").put(snapType);

        writer.createChild("script").put(scriptingContext.getScriptSource());
    }

    // A recursive search checks direct children first, then descends depth-first through each
    // child frame.
    public boolean contains(ICanvasObject o, boolean recursive) {
        if (!recursive) {
            return objectSet.contains(o);
        } else {
            if (objectSet.contains(o)) {
                return true;
            }
            for (Iterator iterator = frameObjects.iterator(); iterator.hasNext();) {
                final IFrameObject frame = (IFrameObject) iterator.next();
                if (frame.contains(o, true)) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean isUidOccuped(String uid) {
        return (getObjectByUid(uid) != null);
    }

    // Uid uniqueness is enforced across the whole tree below the root frame, not just within this
    // frame.
    final boolean isUidTakenInRoot(String uid) {
        return getRootFrame().isUidOccuped(uid);
    }

    private IFrame getRootFrame() {
        IFrame frame = this;
        while (frame.getOwner() != null) {
            frame = frame.getOwner();
        }
        return frame;
    }

    // Direct children are found through uidMap first, then child frames are searched in order. The
    // first match wins, and null means no frame in this subtree holds the uid.
    public ICanvasObject getObjectByUid(String uid) {
        ICanvasObject parent = (ICanvasObject) uidMap.get(uid);
        if (parent != null) {
            return parent;
        }
        for (Iterator iterator = frameObjects.iterator(); iterator.hasNext();) {
            final IFrameObject frame = (IFrameObject) iterator.next();
            ICanvasObject object = frame.getObjectByUid(uid);
            if (object != null) {
                return object;
            }
        }
        return null;
    }

    final ICanvasObject getRootObjectByUid(String uid) {
        return getRootFrame().getObjectByUid(uid);
    }

    public List getObjects() {
        return unmodifiableObjects;
    }

    public List getFrames() {
        return unmodifiableFrames;
    }

    public void addObject(ICanvasObject object) throws HierarchyException {
        // Adding an object already in objectSet is silently ignored. A uid already used anywhere
        // under the root throws IllegalArgumentException.
        if (!objectSet.contains(object)) {
            if (isUidTakenInRoot(object.getUid())) {
                throw new IllegalArgumentException("Can't add object with dublicate uid:'" + object.getUid() + "'");
            }

            // Every non-null glue parent must already have an owner, in any frame, or
            // HierarchyException is thrown.
            for (Iterator iterator = object.getGlue().getParents().iterator(); iterator.hasNext();) {
                final ICanvasObject parent = (ICanvasObject) iterator.next();
                if (parent != null && parent.getOwner() == null) {
                    throw new HierarchyException("Object " + parent + " is parent of " + object + " and should be added first");
                }
            }

            if (object instanceof IFrameObject) {
                frameObjects.add(object);
                ((IFrameObject) object).addFrameListener(frameObjectListener);
            }

            // Indexes the object before attaching it and registering it with frameListeners;
            // removeObject undoes these steps in the same order.
            objectList.add(object);
            objectSet.add(object);
            uidMap.put(object.getUid(), object);
            object.addStateChangeListener(stateListener);
            object.attach(this);
            frameListeners.register(object, this);
        }
    }

    // An object not in this frame is ignored. Only this frame's own children are checked for
    // depending on it.
    public void removeObject(ICanvasObject object) throws HierarchyException {
        if (objectSet.contains(object)) {
            for (Iterator iterator = objectList.iterator(); iterator.hasNext();) {
                final ICanvasObject ow = (ICanvasObject) iterator.next();
                if (ow.doesDependOn(object)) {
                    throw new HierarchyException("Object " + ow + " is depends on " + object + " and should be removed first");
                }
            }

            if (frameObjects.contains(object)) {
                final IFrameObject frameObject = (IFrameObject) object;
                // A child frame must already be empty, with no objects and no frames, before it
                // can be removed.
                if (!frameObject.getObjects().isEmpty() || !frameObject.getFrames().isEmpty()) {
                    throw new HierarchyException("Object " + object + " non-empty frame, children should be removed first!");
                }
                frameObject.removeFrameListener(frameObjectListener);
                frameObjects.remove(frameObject);
            }

            objectList.remove(object);
            objectSet.remove(object);
            uidMap.remove(object.getUid());
            object.removeStateChangeListener(stateListener);
            object.detach();
            frameListeners.unregister(object, this);
        }
    }

    public void addFrame(IFrameObject frame) {
        // Unlike addObject, each glue parent must be a direct child of this frame; a null parent
        // also fails the objectSet test and throws.
        if (!objectSet.contains(frame)) {
            if (isUidTakenInRoot(frame.getUid())) {
                throw new IllegalArgumentException("Can't add frame with dublicate uid:'" + frame.getUid() + "'");
            }
            for (Iterator iterator = frame.getGlue().getParents().iterator(); iterator.hasNext();) {
                final ICanvasObject parent = (ICanvasObject) iterator.next();
                if (!objectSet.contains(parent)) {
                    throw new HierarchyException("Object " + parent + " is parent of " + frame + " and should be added (to this frame) first");
                }
            }
            frameObjects.add(frame);
            frame.addFrameListener(frameObjectListener);
            objectList.add(frame);
            objectSet.add(frame);
            uidMap.put(frame.getUid(), frame);
            frame.addStateChangeListener(stateListener);
            frame.attach(this);
            frameListeners.register(frame, this);
        }
    }

    public void removeFrame(IFrameObject frame) {
        if (objectSet.contains(frame)) {
            for (Iterator iterator = objectList.iterator(); iterator.hasNext();) {
                final ICanvasObject object = (ICanvasObject) iterator.next();
                if (object.doesDependOn(frame)) {
                    throw new HierarchyException("Object " + object + " is depends on " + frame + " and should be removed first");
                }
            }
            // Same rules as removeObject: no dependent siblings, and the frame being removed must
            // have no children.
            if (!frame.getObjects().isEmpty() || !frame.getFrames().isEmpty()) {
                throw new HierarchyException("Object " + frame +" is non-empty frame, children should be removed first!");
            }

            frame.removeFrameListener(frameObjectListener);
            frameObjects.remove(frame);

            objectList.remove(frame);
            objectSet.remove(frame);
            uidMap.remove(frame.getUid());
            frame.removeStateChangeListener(stateListener);
            frame.detach();
            frameListeners.unregister(frame, this);
        }
    }

    // Used only by the storage constructor; it does no indexing, since attach() does that.
    private void addAllObjects(List list) {
        objectList.addAll(list);
    }

    public ScriptingContext getScriptingContext() {
        return scriptingContext;
    }

    // The first call computes a default position near the visible top-right corner. Later calls
    // stack the new component under the most recent live component, or reuse the last cached
    // position if none is alive. Every call records the chosen position and keeps a weak reference
    // to the component.
    public void positionComponent(InteractiveCanvasView interactiveView, TextComponentObject newComponent) {
        // Only a valid component can be placed, because the stacking step reads its style heights
        // and border geometry.
        if (!newComponent.isValid()) {
            throw new IllegalArgumentException("Can't position invalid object:" + newComponent);
        }
        Vector2D position;
        List componentList;
        if (!positionedComponents.containsKey(positionKey)) {
            position = computeDefaultPosition(interactiveView, newComponent);
            componentList = new LinkedList();
            positionedComponents.put(positionKey, componentList);
            ++componentCount;
        } else {
            componentList = (List) positionedComponents.get(positionKey);
            TextComponentObject oldComponent = findLiveComponent(componentList);
            if (null != oldComponent) {
                position = computeStackedPosition(oldComponent, newComponent);
            } else {
                position = (Vector2D) positionCache.get(positionKey);
            }
        }

        addComponentReference(componentList, newComponent);
        newComponent.setOrigin(position);
        positionCache.put(positionKey, position);
    }

    private Vector2D computeDefaultPosition(InteractiveCanvasView interactiveView, TextComponentObject newComponent) {
        // Only the part of the frame that is actually visible on screen is used.
        Rectangle2D visible = GeometryHelper.intersect(space.toScreen(space.getFrame()), interactiveView.getVisibleRectangle());
        // Works in screen pixels: with visible x = 100, width = 800 and componentCount 0, x = 100
        // + 800 - 200 + 7 = 707, and y = visible y + 7. The point is then converted to logical
        // coordinates.
        return space.toLogical((int) visible.getX() + (int) visible.getWidth() - (componentCount + 1) * COMPONENT_OFFSET + 7, (int) visible.getY() + 7);
    }

    // Places the new component below the previous one; when the frame bottom is reached, starts a new column to the left.
    private Vector2D computeStackedPosition(TextComponentObject oldComponent, TextComponentObject newComponent) {
        Vector2D position;
        ComponentStyle oldStyle = ((ComponentStyle) oldComponent.getStyle());
        ComponentStyle newStyle = ((ComponentStyle) newComponent.getStyle());

        Border2 border = newComponent.getComponentBorder();
        // dy is the border decoration's vertical thickness (full border height minus inner
        // height), converted to logical units.
        double dy = space.scaleToLogical(0, border.getFullBorder().getBounds2D().getHeight() - border.getInnerRectangle().getHeight()).getHeight();

        final Rectangle2D parent = space.getFrame();
        // Logical y grows upward: if the old origin minus both component heights reaches the
        // frame's minY, the new component won't fit below the old one.
        if (oldComponent.getOrigin().y - space.scaleToLogical(0, oldStyle.getHeight()).getHeight() - space.scaleToLogical(0, newStyle.getHeight()).getHeight() <= parent.getMinY()) {
            final double dx = space.scaleToLogical(border.getFullBorder().getBounds().getWidth(), 0).getWidth();
            // The new column is shifted left by the full border width and starts at the frame top
            // (maxY) minus dy.
            position = new Vector2D(oldComponent.getOrigin().x - dx, parent.getMaxY() - dy);
        } else {
            // Directly below the old component, lowered by its height plus dy.
            position = new Vector2D(oldComponent.getOrigin().x, oldComponent.getOrigin().y - space.scaleToLogical(0, oldStyle.getHeight()).getHeight() - dy);
        }
        return position;
    }

    private void addComponentReference(List componentList, TextComponentObject newComponent) {
        // Newest first at index 0, so findLiveComponent meets the latest component first. Weak
        // references don't keep removed components alive.
        componentList.add(0, new WeakReference(newComponent));
    }

    // Returns the most recently positioned component that is still alive and valid, dropping stale references on the way.
    private TextComponentObject findLiveComponent(List componentList) {
        for (Iterator iterator = componentList.iterator(); iterator.hasNext();) {
            final WeakReference reference = (WeakReference) iterator.next();
            final TextComponentObject component = (TextComponentObject) reference.get();
            // Collected or invalid components are removed from the list while scanning, so the
            // list shrinks over time.
            if (component == null || !component.isValid()) {
                iterator.remove();
            } else {
                return component;
            }
        }
        return null;
    }

    public void addFrameListener(IFrameListener frameListener) {
        frameListeners.addListener(frameListener);
    }

    public void removeFrameListener(IFrameListener frameListener) {
        frameListeners.removeListener(frameListener);
    }

    // Space listeners are stored in spaceListeners, separately from the frame listeners.
    public void addSpaceListener(PaintableObject paintableObject) {
        spaceListeners.addListener(paintableObject);
    }

    public void removeSpaceListener(PaintableObject paintableObject) {
        spaceListeners.removeListener(paintableObject);
    }
}
