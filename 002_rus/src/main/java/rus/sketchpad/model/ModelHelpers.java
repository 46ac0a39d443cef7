package rus.sketchpad.model;

import command.AddObjectChange;
import command.SetValueCommand;
import command.Transaction;

import factory.GeomObjectFactory;
import app.objectfilter.ObjectFilter;
import picking.HitVisitor;
import app.uid.UidGenerator;
import app.uid.UidGenerators;

import gnu.trove.THashSet;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.renderers.RenderUtils;
import rus.sketchpad.view.styles.FrameStyle;

/**
 * Static "library" that provides methods for working with Sketchpad document model
 */
public final class ModelHelpers
{
    /**
     * Bounds limit used by normalizeCanvasSize: once the logical canvas is wider or taller than
     * 1000 units, further points outside it no longer grow it. The check runs before growing, so
     * one step can still take a side past 1000.
     */
    public static final int MAX_CANVAS_SIZE = 1000;

    private ModelHelpers()
    {}

    /**
     * All objects derived (directly or indirectly) from object - to be called by object deletion code
     * @param object object to find dependencies for
     * @param allObjects candidates list
     * @return List
     */
    public static List allDependencies(ICanvasObject object, List allObjects)
    {
        // A single object is treated as a one-element list of references. The result contains the
        // object itself, ordered after everything derived from it.
        return allDependencies(Collections.singletonList(object), allObjects);
    }

    /** Collect all objects in frame
     * @param frame Collect objects on this frame (and it's subframes) */
    public static List allObjects(IFrame frame)
    {
        // With no subframes, the result is whatever getObjects returned, not a new list. Otherwise
        // it is a new list with this frame's objects first, then each subframe's objects, depth
        // first.
        List frames = frame.getFrames();
        List objects = frame.getObjects();
        if (frames.isEmpty())
            return objects;
        else {
            List result = new ArrayList(2 * objects.size());
            result.addAll(objects);
            for (Iterator i = frames.iterator(); i.hasNext(); ) {
                allObjects((IFrameObject) i.next(), result);
            }
            return result;
        }
    }

    /** Collect all objects in frame - to recursive callers
     * @param frame Collect objects on this frame (and it's subframes)
     * @param result Put results here */
    public static void allObjects(IFrame frame, List result)
    {
        // Appends into the caller's list, so one list gathers the whole subtree. The order is this
        // frame's objects, then each subframe's in getFrames order.
        List frames = frame.getFrames();
        result.addAll(frame.getObjects());
        if (!frames.isEmpty()) {
            for (Iterator i = frames.iterator(); i.hasNext(); ) {
                allObjects((IFrameObject) i.next(), result);
            }
        }
    }

    /**
     * All objects derived (directly or indirectly) from object - to be called by object deletion code
     * @param references original objects
     * @param allObjects candidates list
     * @return List
     */
    public static List allDependencies(List references, List allObjects)
    {
        return allDependencies(references, allObjects, false);
    }

    /**
     * All objects derived (directly or indirectly) from object - to be called by object deletion code
     * @param references original objects
     * @param allObjects candidates list
     * @return List
     */
    public static List allDependencies(List references, List allObjects, boolean includeOwned)
    {
        // The result holds the references and every candidate that derives from them directly or
        // through others. Each object comes before the objects it derives from, so removing in
        // list order takes dependents first.
        return sortChildToParent(references, allObjects, includeOwned);
    }

    /**
     * Sorts child-to-parent
     * @param objects list of object for sorting
     * @param relation all objects that can be tested for relationship with objects
     * @param includeOwned TRUE if test for IFrameObject's OWNER as well
     * @return List of connected objects
     */
    public static List sortChildToParent(List objects, List relation,  boolean includeOwned)
    {
        // The visited set keeps an object that is shared by several references, or repeated in the
        // input, from appearing twice.
        ArrayList list = new ArrayList(objects.size() * 2);
        Set visited = new THashSet(objects.size() * 2);
        for (Iterator i = objects.iterator(); i.hasNext(); ) {
            addChildToParentOrder((ICanvasObject)i.next(), relation, list, visited, includeOwned);
        }
        return list;
    }

    private static void addChildToParentOrder(ICanvasObject object, List relation,  List list, Set visited, boolean includeOwned)
    {
        if (!visited.contains(object)) {
            List children = getChildren(object, relation, includeOwned);
            for (Iterator i = children.iterator(); i.hasNext(); ) {
                addChildToParentOrder((ICanvasObject)i.next(), relation, list, visited, includeOwned);
            }
            // An object is appended only after all its children, which gives the child-to-parent
            // order.
            list.add(object);
            visited.add(object);
        }
    }

    /**
     * Scans the whole relation list on every call, so sorting n objects against n candidates costs
     * about n squared parent checks. The owner test compares identity and applies only when
     * includeOwned is set.
     */
    public static List getChildren(ICanvasObject object, List relation, boolean includeOwned)
    {
        List children = new ArrayList(10);
        for (Iterator i = relation.iterator(); i.hasNext(); ) {
            ICanvasObject candidate = (ICanvasObject) i.next();
            if (candidate.getParents().contains(object)) {
                children.add(candidate);
            } else if (includeOwned && candidate.getOwner() == object) {
                children.add(candidate);
            }
        }
        return children;
    }

    /**
     * Removes object and all it's derivatives
     * @param object object to remove
     * @param frame frame
     */
    public static void removeWithChildren(ICanvasObject object, IFrame frame)
    {
        // Only the objects directly on this frame are candidates; dependents inside subframes are
        // not found. Removal follows child-to-parent order, so no object outlives something it
        // depends on.
        final List deps = allDependencies(object, frame.getObjects());
        for (Iterator i = deps.iterator(); i.hasNext(); ) {
            ICanvasObject dep = (ICanvasObject) i.next();
            frame.removeObject(dep);
        }
    }

    /**
     * Add object to specified frame creating undoable transaction
     * @param workbook model
     * @param frame parent frame to add object on
     * @param object object to add
     * @param description description to set
     * @return undoable transaction
     */
    public static Transaction addObjectUndoable(ISheet workbook, IFrame frame, ICanvasObject object, String description)
    {
        Transaction transaction = workbook.getUndoManager().beginTransaction(false);
        transaction.addCommand(new AddObjectChange(frame, object));
        transaction.commitWithUid(description);
        return transaction;
    }

    /**
     * Adds object to specified frame with the default description creating undoable transaction
     * @param workbook model
     * @param frame parent frame to add object on
     * @param object object to add
     * @return undoable transaction
     */
    public static Transaction addObjectUndoable(ISheet workbook, IFrame frame, ICanvasObject object)
    {
        // The default undo text comes from the "undo.add.description" resource, formatted with the
        // object.
        return addObjectUndoable(workbook, frame, object, ResourceManager.formatForObjects("undo.add.description", object));
    }

    /**
     * Finds hierarchy of movable objects
     * @param results map of movable objects to their movement
     */
    public static void findMovableParents(Collection objects, Map results, ISheet sheet, Vector2D movement)
    {
        // Every movable object in the input is first seeded with the plain movement.
        for (Iterator i = objects.iterator(); i.hasNext(); ) {
            ICanvasObject object = (ICanvasObject) i.next();
            if (isMovable(object, sheet)) {
                results.put(object, movement);
            }
        }
        // Propagation then walks up the glue parents, adding each parent with the movement its
        // glue transfers to it.
        propagateMovement(objects, results, sheet, movement);

        // Iterates over a copy of the keys, because entries are removed from results inside the
        // loop.
        for (Iterator i = new HashMap(results).keySet().iterator(); i.hasNext(); ) {
            ICanvasObject o = (ICanvasObject) i.next();
            // Objects that were added during propagation but cannot move by themselves are dropped
            // again.
            if (!o.isDirectlyMovable()) {
                results.remove(o);
            } else {
                final IGlue glue = o.getGlue();
                List parents = glue.getParents();
                if (!glue.getParents().isEmpty()) {
                    for (int j = 0, size = parents.size(); j < size; j++) {
                        final ICanvasObject parent = (ICanvasObject) parents.get(j);
                        final Vector2D v = (Vector2D) results.get(parent);
                        // Object moved together with its parent need not be moved on its own
                        final Vector2D p = glue.transferMovement(j, movement);
                        // If a parent already takes the plain movement and the glue passes exactly
                        // that on, moving the parent carries this object along. The object is
                        // dropped so it does not move twice.
                        if (movement.equals(v) && v.equals(p)) {
                            results.remove(o);
                        }
                    }
                }
            }
        }
    }

    /**
     * Works level by level: each round handles only the parents added or changed in the previous
     * round, and recursion ends when a round adds nothing. Invalid or non-movable objects do not
     * pass movement on to their parents.
     */
    private static void propagateMovement(Collection objects, Map results, ISheet sheet, Vector2D movement)
    {
        if (!objects.isEmpty()) {
            Set newObjects = new THashSet();
            for (Iterator i = objects.iterator(); i.hasNext(); ) {
                ICanvasObject object = (ICanvasObject) i.next();
                if (object.isValid() && isMovable(object, sheet)) {
                    final IGlue glue = object.getGlue();
                    List parents = glue.getParents();
                    for (int j = 0, size = parents.size(); j < size; j++) {
                        final ICanvasObject parent = (ICanvasObject) parents.get(j);
                        // The object's own entry is the movement it received, so movement is
                        // transferred along the chain rather than always starting from the plain
                        // movement.
                        final Vector2D p = glue.transferMovement(j, (Vector2D) results.get(object));

                        final Vector2D v = (Vector2D) results.get(parent);
                        if (v != null && !v.equals(p)) {
                            results.put(parent, movement); // Conflicting movements - fall back to the plain movement
                            newObjects.add(parent);
                        } else if (v == null) {
                            results.put(parent, p); // Add transformation specified by object glue methods
                            newObjects.add(parent);
                        }
                    }
                }
            }
            propagateMovement(newObjects, results, sheet, movement);
        }
    }

    /**
     * Removes rejected objects in place through the iterator, so the collection must support
     * Iterator.remove.
     */
    public static void filter(Collection objects, ObjectFilter filter)
    {
        for (Iterator j = objects.iterator(); j.hasNext(); ) {
            if (!filter.evaluate((ICanvasObject) j.next())) {
                j.remove();
            }
        }
    }

    /**
     * Leaves the input untouched and keeps the matching objects in iteration order.
     */
    public static List findObjects(Collection objects, ObjectFilter filter)
    {
        List results = new ArrayList(10);
        for (Iterator i = objects.iterator(); i.hasNext(); ) {
            ICanvasObject candidate = (ICanvasObject) i.next();
            if (filter.evaluate(candidate)) {
                results.add(candidate);
            }
        }
        return results;
    }

    /**
     * Every object is visited, whatever its type; the visitor decides what to do with each one.
     */
    public static void visit(Iterable objects, HitVisitor visitor)
    {
        for (Iterator j = objects.iterator(); j.hasNext(); ) {
            visitor.visit((ICanvasObject) j.next());
        }
    }

    public static void visit(IFrame frame, HitVisitor visitor)
    {
        visit(frame.getObjects(), visitor);
    }

    /**
     * Find all the objects in frame and all it's subframes
     * @param frame container
     * @return descendants list
     */
    public static List descendants(IFrame frame)
    {
        // Frames are descended into and then added after their own contents, with the given frame
        // last. For example, a root holding point A and frame F, where F holds B, gives [A, B, F,
        // root].
        List result = new ArrayList();
        for (Iterator i = frame.getObjects().iterator(); i.hasNext(); ) {
            ICanvasObject o = (ICanvasObject) i.next();
            if (o instanceof IFrameObject) {
                result.addAll(descendants((IFrameObject) o));
            } else {
                result.add(o);
            }
        }
        result.add(frame);
        return result;
    }

    /**
     * Find all visible objects on frame. Frame fully overlapping other object will completely hide the object from results
     * @param frame root frame to collect objects from
     * @param selectionPoint screen point to collect objects for
     * @param all operate in edit-all mode
     * @param results results place holder
     * @return TRUE if root frame was hide by frame
     */
    public static boolean allVisible(IFrameObject frame, Point selectionPoint, boolean all, List results)
    {
        boolean hidden = false;
        List children = new ArrayList(frame.getFrames());
        // Objects are scanned in reverse ZORDER_COMPARATOR order. The first frame that hides the
        // point stops the scan, so objects after it are left out.
        Collections.sort(children, Collections.reverseOrder(RenderUtils.ZORDER_COMPARATOR));
        int index = Integer.MIN_VALUE;
        List ch = new ArrayList(frame.getObjects());
        Collections.sort(ch, Collections.reverseOrder(RenderUtils.ZORDER_COMPARATOR));
        for (Iterator i = ch.iterator(); i.hasNext(); ) {
            ICanvasObject o = (ICanvasObject) i.next();
            if (!o.isValid()) {
                continue;
            }
            if (!(o instanceof IFrameObject)) {
                // Non-frame objects are collected without a hit test at the point; callers must do
                // their own hit testing.
                results.add(o);
            } else {
                IFrameObject f = (IFrameObject) o;
                if (isHitCandidate(f, selectionPoint, all)) {
                    // The hit subframe's contents are collected recursively. If something inside
                    // it hides the point, everything after it is hidden too.
                    if (allVisible(f, selectionPoint, all, results)) {
                        index = f.getZOrder();
                        hidden = true;
                        break;
                    }
                } else if (f.getVisibility().isActuallyVisible(all) && f.getBorder().containsInBorder(selectionPoint)) {
                    results.add(f);
                }
                // A visible frame with an opaque background that contains the point hides
                // everything after it. Its own contents have already been collected by the
                // recursion above.
                if (f.getVisibility().isActuallyVisible(all) && f.getBorder().containsInner(selectionPoint) && ((FrameStyle) f.getStyle()).isOpaqueBackground()) {
                    index = f.getZOrder();
                    hidden = true;
                    break;
                }
            }
        }
        if (!hidden) {
            // The scanned frame itself is reported only when none of its children hid it.
            results.add(frame);
        }
        return hidden;
    }

    /**
     * Search for minimum z-order for specified objects
     * @param objects objects to check
     * @return minimum z-order
     */
    public static int getMinZOrder(ICanvasObject... objects)
    {
        // An empty argument list returns Integer.MAX_VALUE.
        int min = Integer.MAX_VALUE;
        for (ICanvasObject o : objects) {
            if (o.getZOrder() < min) {
				min = o.getZOrder();
			}
        }
        return min;
    }

    /**
     * Search for minimum z-order for specified objects
     * @param objects <code>&lt;ICanvasObject&gt;</code> objects to check
     * @return minimum z-order
     */
    public static int getMinZOrder(Collection objects)
    {
        // An empty collection returns Integer.MAX_VALUE.
        int min = Integer.MAX_VALUE;
        for (Iterator i = objects.iterator(); i.hasNext(); ) {
            ICanvasObject o = (ICanvasObject) i.next();
            if (o.getZOrder() < min) {
				min = o.getZOrder();
			}
        }
        return min;
    }

    /**
     * These checks all delegate to the workbook's mode settings, so their answers depend on the
     * current mode.
     */
    public static boolean isEditable(ICanvasObject object, ISheet sheet)
    {
        return sheet.getWorkbook().getModeSettings().canEdit(object);
    }

    public static boolean isSelectable(ICanvasObject object, ISheet sheet)
    {
        return sheet.getWorkbook().getModeSettings().canSelect(object);
    }

    public static boolean isMovable(ICanvasObject object, ISheet sheet)
    {
        return sheet.getWorkbook().getModeSettings().canMove(object);
    }

    public static boolean isRemovable(ICanvasObject object, ISheet sheet)
    {
        return sheet.getWorkbook().getModeSettings().canRemove(object);
    }

    public static boolean isEditor(ISheet sheet)
    {
        return sheet.getWorkbook().getModeSettings().isEditorMode();
    }

    /**
     * <p>For each object checks if UID is occupied and assigns new if so</p>
     * @param objects objects
     * @param uidOccupied uid checker
     */
    public static void updateUids(List objects, IUIDChecker uidOccupied)
    {
        // One set is shared across all objects and nested frame contents, so uids given out in
        // this batch cannot collide with each other.
        assignUids(objects, uidOccupied, new THashSet(objects.size() * 3 / 2));
    }

    private static void assignUids(List objects, IUIDChecker uidOccupied, Set occupied)
    {
        for (Iterator i = objects.iterator(); i.hasNext(); ) {
            ICanvasObject o = (ICanvasObject) i.next();
            String uid = o.getUid();
            // The loop ends only when a uid is free both in this batch and on the sheet, and
            // setUid accepts it. A veto or a collision asks the factory for the next uid.
            while (true) {
                if (!occupied.contains(uid) && !uidOccupied.isUidOccuped(uid)) {
                    try {
                        o.setUid(uid);
                    } catch (PropertyVetoException ignored) {
                        uid = o.getFactory().createNextObjectUid(uidOccupied);
                        continue;
                    }
                    occupied.add(uid);
                    if (o instanceof IFrameObject) {
                        // A frame's contents are renumbered only after the frame has its own uid,
                        // using the same occupied set.
                        assignUids(((IFrameObject) o).getObjects(), uidOccupied, occupied);
                    }
                    break;
                }
                uid = o.getFactory().createNextObjectUid(uidOccupied);
            }
        }
    }

    /**
     * <p>For each object with non-empty label checks for label uniqueness and makes it unique if not</p>
     * @param objects objects
     */
    public static void updateLabels(List objects, ISheet sheet)
    {
        // Every labelable object already on the sheet counts as taken. Labels are compared with
        // HTML tags stripped, so labels that differ only in markup clash.
        final List frames = descendants(sheet.getRootFrame());
        Set occupied = new HashSet<String>(frames.size() * 2);
        for (Iterator i = frames.iterator(); i.hasNext(); ) {
            ICanvasObject o = (ICanvasObject) i.next();
            if (o instanceof ILabelable) {
                occupied.add(HtmlUtils.stripTags(((ILabelable) o).getLabel()));
            }
        }
        UidGenerator lastGenerator = null;
        for (Iterator i = objects.iterator(); i.hasNext(); ) {
            final ICanvasObject o = (ICanvasObject) i.next();
            if (o instanceof ILabelable) {
                final ILabelable labelable = (ILabelable) o;
                final ILabelableFactory factory = (ILabelableFactory) labelable.getFactory();
                // The generator is reset only when it differs from the previous object's.
                // Consecutive objects that share a generator continue one sequence instead of
                // restarting it.
                if (factory.getLabelGenerator() != lastGenerator) {
                    lastGenerator = factory.getLabelGenerator();
                    lastGenerator.reset();
                }
                final String label = labelable.getLabel();
                String newLabel = label;
                // Empty labels are left as they are and are not reserved.
                if (label.length() > 0) {
                    while (occupied.contains(HtmlUtils.stripTags(newLabel))) {
                        newLabel = lastGenerator.next();
                    }
                    // Reserving the new label keeps later objects in the same batch from taking
                    // it.
                    occupied.add(HtmlUtils.stripTags(newLabel));
                    labelable.setLabel(newLabel);
                }
            }
        }
    }

    /**
     * Create next unique label for sheet object with the label generator of its factory
     * @param sheet sheet
     * @param except object whose own label is not treated as occupied
     * @return New label
     */
    public static String createLabel(ISheet sheet, ILabelable except)
    {
        // Factories that are not GeomObjectFactory fall back to CURVES_GEN. The except argument
        // is dereferenced here, so it must be non-null.
        final ICanvasObjectFactory f = except.getFactory();
        if (f instanceof GeomObjectFactory) {
            return createLabel(sheet, ((GeomObjectFactory) f).getLabelGenerator(), except);
        } 
        return createLabel(sheet, UidGenerators.CURVES_GEN, except);
    }

    /**
     * Create next unique label for sheet object with specified label generator
     * @param sheet sheet
     * @param generator label generator to use
     * @param except object whose own label is not treated as occupied
     * @return New label
     */
    public static String createLabel(ISheet sheet, UidGenerator generator, ILabelable except)
    {
        // Resetting makes each call return the first free label in the generator's sequence.
        generator.reset();
        final List frames = descendants(sheet.getRootFrame());
        Set occupied = new HashSet<String>(frames.size() * 2);
        for (Iterator i = frames.iterator(); i.hasNext(); ) {
            ICanvasObject o = (ICanvasObject) i.next();
            if (o instanceof ILabelable) {
                occupied.add(HtmlUtils.stripTags(((ILabelable) o).getLabel()));
            }
        }
        if (except != null) {
            // The excepted object's own label stops blocking, so the object may get that label
            // again.
            occupied.remove(HtmlUtils.stripTags(except.getLabel()));
        }
        String result = null;
        do {
            result = generator.next();
        } while (occupied.contains(HtmlUtils.stripTags(result)));
        return result;
    }

    /**
     * Find label for object that will not overlap already existing labels on a sketch
     * @param label original label to be modified to provide uniqueness
     * @param sheet sheet
     * @return Unique label
     */
    public static String deriveLabel(String label, ISheet sheet)
    {
        // Uses POINTS_GEN when no generator is given.
        return deriveLabel(label, sheet, UidGenerators.POINTS_GEN);
    }

    /**
     * Find label for object that will not overlap already existing labels on a sketch
     * @param label original label to be modified to provide uniqueness
     * @param sheet sheet
     * @param generator label generator to use
     * @return Unique label
     */
    public static String deriveLabel(String label, ISheet sheet, UidGenerator generator)
    {
        final List frames = descendants(sheet.getRootFrame());
        Set occupied = new THashSet(frames.size() * 2);
        for (Iterator i = frames.iterator(); i.hasNext(); ) {
            ICanvasObject o = (ICanvasObject) i.next();
            if (o instanceof ILabelable) {
                occupied.add(HtmlUtils.stripTags(((ILabelable) o).getLabel()));
            }
        }
        // A label that is already free is returned unchanged, markup included. The generator is
        // not reset here, unlike in createLabel.
        String result = label;
        while (occupied.contains(HtmlUtils.stripTags(result))) {
            // The generator derives a candidate from the label's body text; a null result falls
            // back to its plain next label.
            result = generator.generate(HtmlUtils.paragraphToFont(HtmlUtils.extractBody(result)));
            if (result == null) {
                // Fall back to the next generated label
                result = generator.next();
            }
        }
        return result;
    }

    /**
     * Adjusts root frame size to contain all points belongs to it
     * @param sheet sheet belonging to the view
     * @param view AWT view of sheet
     */
    public static void normalizeCanvasSize(ISheet sheet, InteractiveCanvasView view)
    {
        // The logical bounds are grown in place. The viewport centre is captured in logical
        // coordinates first, so the same spot can be scrolled back into view after resizing.
        final Rectangle2D r = (Rectangle2D) sheet.getRootFrame().getSpace().getFrame().clone();
        Point2D c2d = view.getViewportCenter();
        final ISpace space = sheet.getRootFrame().getSpace();
        final Vector2D center = space.toLogical((int) c2d.getX(), (int) c2d.getY());
        final List objects = ModelHelpers.descendants(sheet.getRootFrame());
        for (Iterator k = objects.iterator(); k.hasNext(); ) {
            final ICanvasObject o = (ICanvasObject) k.next();
            // Only valid, visible points and components can widen the canvas.
            if (o.isValid() && o.getVisibility().isVisible() && (o instanceof IPointObject || o instanceof IComponentObject)) {
                if (o instanceof IPointObject) {
                    final Vector2D v = ((IPointObject) o).getVector();
                    if (!r.contains(v.x, v.y)) {
                        if (r.getWidth() > MAX_CANVAS_SIZE || r.getHeight() > MAX_CANVAS_SIZE) {
                            continue; // Bounds already exceed the maximum size - don't grow them further
                        }
                        r.add(v.x, v.y);
                        GeometryHelper.expand(r, 0.5);
                    }
                } else {
                    final Vector2D v = ((IComponentObject) o).getOrigin();
                    if (!r.contains(v.x, v.y)) {
                        if (r.getWidth() > MAX_CANVAS_SIZE || r.getHeight() > MAX_CANVAS_SIZE) {
                            continue; // Bounds already exceed the maximum size - don't grow them further
                        }
                        r.add(v.x, v.y);
                        GeometryHelper.expand(r, 0.5);
                    }
                }
            }
        }
        // The screen size changes only when the grown bounds differ from the root frame's frame.
        if (!space.getFrame().equals(r)) {
            Rectangle2D screen = space.toScreen(r);
            sheet.setScreenSize(new Dimension((int) screen.getWidth(), (int) screen.getHeight()));
            Point2D screenPoint = space.toScreen(center);
            // Scrolling back to the old centre is deferred to the Swing event queue, so it runs
            // after events already queued by the resize.
            SwingUtilities.invokeLater(new CanvasPointTask(view, screenPoint));
        }
    }

    /**
     * Finds root object of any object
     * @param object any model object to find root for
     * @return root object
     */
    public static IFrame getRoot(ICanvasObject object)
    {
        // Walks the owner chain to the top. A frame with no owner is its own root; any other
        // unowned object throws.
        IFrame result = object.getOwner();
        if (result == null) {
            if (object instanceof IFrame) {
				return (IFrame) object;
			}
            throw new IllegalArgumentException("Object " + object + " is not attached");
        }
        while (result.getOwner() != null) {
            result = result.getOwner();
        }
        return result;
    }

    public static ILabelObject findLabel(ILabelable point)
    {
        // Searches only the labelable's own frame and returns the first label object derived from
        // it, or null. The owner must not be null.
        for (Iterator i = point.getOwner().getObjects().iterator(); i.hasNext(); ) {
            ICanvasObject object = (ICanvasObject) i.next();
            if (object instanceof ILabelObject && object.getParents().contains(point)) {
                return (ILabelObject) object;
            }
        }
        return null;
    }

    public static ILabelObject stickLabel(ILabelable labelable, Vector2D location, Visibility visibility, ISheet sheet, Transaction transaction)
    {
        // The new label is added to the labelable's owner frame, and findLabel searches there, so
        // an owner is required.
        if (labelable.getOwner() == null) {
			throw new IllegalArgumentException("Owner can't be null");
		}
        ILabelObject label = findLabel(labelable);
        if (label == null) {
            // Assign a label if the object has none
            if (labelable.getLabel() == null || labelable.getLabel().length() == 0) {
                final String newLabel = createLabel(sheet, labelable);
                transaction.addCommand(new SetValueCommand(labelable, "label", newLabel));
            }
            final ConstructionDefaults cd = sheet.getWorkbook().getConstructionDefaults();
            label = ComponentFactory.createLabel(sheet);
            labelable.stickLabel(label, location, cd.getLabelTemplate().getDistance());
            transaction.addCommand(new AddObjectChange(labelable.getOwner(), label));
        } else {
            // An existing label is reused: only its visibility is updated, compared by identity,
            // and the location is not applied.
            if (label.getVisibility() != visibility) {
				transaction.addCommand(new SetValueCommand(label, "visibility", visibility));
			}
        }
        return label;
    }

    /**
     * Converts speed in screen pixels to logical speed
     * @param space space of frame providing logical coordinates for
     * @param speed speed to convert
     * @return speed in logical units
     */
    public static double speedToLogical(ISpace space, double speed)
    {
        // Takes the smaller of the two axis scalings. If 10 screen pixels scale to 5 by 2 logical
        // units, the speed is 2.
        return minToLogical(space, speed);
    }

    /**
     * Converts extent in screen pixels to logical extent
     * @param space space of frame providing logical coordinates for
     * @param extent extent to convert
     * @return extent in logical units
     */
    public static double extentToLogical(ISpace space, double extent)
    {
        // Takes the larger of the two axis scalings. With the same 5 by 2 scaling, the extent is
        // 5.
        return maxToLogical(space, extent);
    }

    public static double maxToLogical(ISpace space, double screenValue)
    {
        final Size2D logicalSize = space.scaleToLogical(screenValue, screenValue);
        return Math.max(logicalSize.width, logicalSize.height);
    }

    public static double minToLogical(ISpace space, double screenValue)
    {
        final Size2D logicalSize = space.scaleToLogical(screenValue, screenValue);
        return Math.min(logicalSize.width, logicalSize.height);
    }

    /**
     * Finds top frame which intersects with specified point
     * @param workbook model to check
     * @param point point to check
     * @return Hitteed top-most frame
     */
    public static IFrameObject findTopFrame(ISheet workbook, Point2D point)
    {
        return findTopFrame(workbook.getRootFrame(), point, workbook.getSettings().isShowHidden());
    }

    /**
     * Finds top frame which intersects with specified point
     * @param frame frame to check for
     * @param point point to check
     * @param showHidden true to check for hidden frames as well
     * @return Hitteed top-most frame
     */
    public static IFrameObject findTopFrame(IFrameObject frame, Point2D point, boolean showHidden)
    {
        // Depth first: subframes are tried in getFrames order and the first one hit wins, so the
        // deepest hit frame is returned. Returns null when this frame itself is not hit.
        if (isHitCandidate(frame, point, showHidden)) {
            List frames = frame.getFrames();
            for (Iterator i = frames.iterator(); i.hasNext(); ) {
                IFrameObject anotherFrame = findTopFrame((IFrameObject) i.next(), point, showHidden);
                if (anotherFrame != null) {
                    return anotherFrame;
                }
            }
            return frame;
        } else {
            return null;
        }
    }

    private static boolean isHitCandidate(IFrameObject frame, Point2D point, boolean showHidden)
    {
        // Visibility is judged with the showHidden flag, so hidden frames can be hit when it is
        // set.
        if (!frame.getVisibility().isActuallyVisible(showHidden)) {
            return false; //For hidden frames
        }
        // Do clipping
        final ISpace space = frame.getSpace();
        final Rectangle2D r = space.getFrame();
        // The point is converted into the frame's logical coordinates before the clip test.
        final Vector2D v = space.toLogical(point);
        return !((FrameStyle) frame.getStyle()).isClipBounds() || r.contains(v.x, v.y); // Non-clipped frames always pass
    }
}
