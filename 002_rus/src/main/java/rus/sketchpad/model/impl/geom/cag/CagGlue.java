/*
 * Glue that builds an area from two or more area parents with one constructive operation. It keeps
 * its own ordered list of parents in step with the registered parents. validate collects each
 * parent's Area in list order and hands the list to the operation. It is built either from a
 * collection of areas and an operation, or from storage holding both.
 */
package rus.sketchpad.model.impl.geom.cag;

import sheet.ParentedGlue;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

public class CagGlue extends ParentedGlue {
    /**
     * Same parents, in the same order, as registered with addParent; substitute keeps the two in
     * step.
     */
    private final List parents;
    private final CAGOperation operation;

    public CagGlue(final Collection parentObjects, final CAGOperation operation) {
        super("area-glue:cag-operation", false);
        parents = new ArrayList();
        this.operation = operation;
        // Fewer than two parents throws; exactly two is accepted.
        if (parentObjects.size() < 2)
            throw new IllegalArgumentException("It should be more then 2 objects");
        // Every parent must be an IAreaObject, or the cast in the loop below throws.
        parents.addAll(parentObjects);
        for (final Iterator iter = parentObjects.iterator(); iter.hasNext();)
            addParent((IAreaObject) iter.next());
    }

    public CagGlue(final StorageReader reader) throws StorageException {
        super(reader, "area-glue:cag-operation", false);
        parents = new ArrayList();
        // The parent list is read before the operation, and both must be present in storage.
        final List objects = (List) reader.getChild("objects").getObject();
        operation = (CAGOperation) reader.getChild("operation").getObject();
        parents.addAll(objects);
        for (final Iterator i = parents.iterator(); i.hasNext();)
            addParent((IAreaObject) i.next());
    }

    public Class getParentType(final int index) {
        // Any index within the parent list is an area; others throw.
        if (index >= 0 && index < parents.size())
            return IAreaObject.class;
        throw new IllegalArgumentException("Index should be < "
                + parents.size() + " but got " + index);
    }

    public boolean isDepends(final ICanvasObject object) {
        for (final Iterator i = parents.iterator(); i.hasNext();) {
            final IAreaObject parent = (IAreaObject) i.next();
            // True when any parent is the object or depends on it; checked in list order, stopping
            // at the first hit.
            if (parent == object || parent.doesDependOn(object))
                return true;
        }
        return false;
    }

    public boolean substitute(final ICanvasObject subject,
                              final ICanvasObject substitute) throws SubstituteException {
        if (!replaceParent(subject, substitute))
            return false;
        final IAreaObject parent = (IAreaObject) substitute;
        // Same position as the subject, so the order of areas given to the operation does not
        // change.
        final int index = parents.indexOf(subject);
        parents.set(index, parent);
        ((AreaObject) getOwner()).parentReplaced(subject, substitute);
        return true;
    }

    public void validate() {
        // Example: two circle parents with INTERSECT give the lens where the circles overlap.
        final List areas = new ArrayList(parents.size());
        for (final Iterator i = parents.iterator(); i.hasNext();) {
            final IAreaObject parent = (IAreaObject) i.next();
            areas.add(parent.area());
        }
        // The result replaces the owner's area.
        final Area a = operation.apply(areas);
        ((AreaObject) getOwner()).setArea(a);
    }

    public boolean isParentsValid() {
        // Valid only if every parent is valid; an invalid parent makes the whole result invalid.
        for (final Iterator i = parents.iterator(); i.hasNext();)
            if (!((IAreaObject) i.next()).isValid())
                return false;
        return true;
    }

    @Override
    public Vector2D transferMovement(final int parentIndex,
                                     final Vector2D movement) {
        // Movement passes to each parent unchanged, so the inputs move with the combined area.
        return movement;
    }

    public CAGOperation getOperation() {
        return operation;
    }

    @Override
    public void save(final StorageWriter writer) throws StorageException {
        super.save(writer);
        // Stores parents and operation together, the form the CAG glue id loads back.
        writer.createChild("objects").put(parents);
        writer.createChild("operation").put(operation);
    }
}
