/*
 * Turns a selection of canvas objects into a Macro. Each object is put into one of three sets.
 * Arguments are objects that others in the selection depend on but that depend on nothing in it.
 * Targets are objects that depend on the selection. Free objects have no link either way. build
 * registers the arguments under positional keys, writes the targets into RAM storage through an
 * ObjectStorageWriter, and pairs each argument with the set of parent types it has to fit. The
 * second constructor takes arguments and targets as given. build refuses to run while free objects
 * remain; normalize discards them.
 */
package rus.sketchpad.helpers.macro;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.StorageContext;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageKey;
import rus.sketchpad.storage.impl.ObjectRegistry;
import rus.sketchpad.storage.impl.ObjectStorageWriter;
import rus.sketchpad.storage.impl.RAMStorage;

public class MacroBuilder {
    private List argumentObjects;
    private List argumentTypes;
    private Collection targetObjects;
    private Collection freeObjects;

    public MacroBuilder(final List objects) {
        classify(objects);
    }

    private void classify(final List objects) {
        // Capacities are only size hints.
        this.argumentObjects = new ArrayList(objects.size() / 2);
        this.argumentTypes = new ArrayList(objects.size() / 2);
        this.targetObjects = new ArrayList(objects.size() / 2);
        this.freeObjects = new ArrayList(10);

        for (Iterator i = objects.iterator(); i.hasNext();) {
            ICanvasObject o = (ICanvasObject) i.next();

            boolean dependsOnSelection = false;
            boolean selectionDependsOnMe = false;
            // For each object in the selection that depends on o, collectParentTypes adds the
            // declared types of the parent slots through which o is reached.
            final Set types = new THashSet(5);

            // 1. определение зависимости от/для выделения
            for (Iterator i1 = objects.iterator(); i1.hasNext();) {
                ICanvasObject o1 = (ICanvasObject) i1.next();

                if (o.doesDependOn(o1)) {
                    dependsOnSelection = true;
                }

                if (o1.doesDependOn(o)) {
                    selectionDependsOnMe = true;
                    collectParentTypes(o, o1, types);
                }
            }

            // 2. классификация
            if (!selectionDependsOnMe && !dependsOnSelection) {
                freeObjects.add(o);
            } else if (selectionDependsOnMe && !dependsOnSelection) {
                // Empty would mean some object depends on o yet o appears in no parent slot at any
                // depth; this is treated as an inconsistent model.
                if (types.isEmpty()) {
                    throw new IllegalStateException("types can't be empty! (" + o + ")");
                }

                argumentObjects.add(o);
                // argumentTypes stays index-aligned with argumentObjects; build relies on this.
                argumentTypes.add(types);
            } else {
                targetObjects.add(o);
            }
        }

        // проверяем, что все аргументы целевых объектов находятся в пределах
        // выделения
        for (Iterator i = targetObjects.iterator(); i.hasNext();) {
            ICanvasObject object = (ICanvasObject) i.next();
            final List parents = object.getParents();

            for (Iterator i1 = parents.iterator(); i1.hasNext();) {
                ICanvasObject parent = (ICanvasObject) i1.next();

                if (!objects.contains(parent)) {
                }
            }
        }
    }

    /**
     * The given collections are stored by reference. Each argument's only allowed type is its own
     * runtime class, so a macro built this way accepts exactly those classes.
     */
    public MacroBuilder(final List argumentObjects, final Collection targetObjects) {
        this.argumentObjects = argumentObjects;

        this.argumentTypes = new ArrayList(argumentObjects.size());
        for (Iterator i = argumentObjects.iterator(); i.hasNext();) {
            final ICanvasObject o = (ICanvasObject) i.next();
            final Class type = o.getClass();
            final Set types = new THashSet(1);
            types.add(type);
            argumentTypes.add(types);
        }

        this.targetObjects = targetObjects;
        freeObjects = Collections.EMPTY_LIST;
    }

    /**
     * Read-only views of the current sets.
     */
    public Iterable getArgumentObjects() {
        return Collections.unmodifiableList(argumentObjects);
    }

    public Iterable getTargetObjects() {
        return Collections.unmodifiableCollection(targetObjects);
    }

    public Iterable getFreeObjects() {
        return Collections.unmodifiableCollection(freeObjects);
    }

    public void normalize() {
        freeObjects.clear();
    }

    public Macro build(final StorageContext storage) throws StorageException {
        return build(storage, new ObjectRegistry());
    }

    /**
     * Throws IllegalStateException unless the free set is empty; call normalize first when needed.
     */
    public Macro build(final StorageContext storage, final ObjectRegistry registry) throws StorageException {
        if (!freeObjects.isEmpty()) {
            throw new IllegalStateException("Can't build macro with free objects.");
        }

        final RAMStorage ramStorage = new RAMStorage();

        {
            // Arguments get keys arg::::0, arg::::1 and so on in list order. They go into the
            // registry before the writer is created, so the registry already holds them when the
            // targets are written.
            int i = 0;

            for (Iterator arguments = argumentObjects.iterator(); arguments.hasNext();) {
                ICanvasObject o = (ICanvasObject) arguments.next();
                registry.register(o, new StorageKey("arg::::" + i));
                i++;
            }
        }

        ObjectStorageWriter writer = new ObjectStorageWriter(ramStorage, registry, storage);
        writer.put(targetObjects);

        // An argument object named A at index 0 becomes MacroArgument "A-0", with the type set at
        // the same index.
        final MacroArgument[] argumentsArray = new MacroArgument[argumentTypes.size()];
        for (int i = 0; i < argumentsArray.length; i++) {
            final Set types = (Set) argumentTypes.get(i);
            final ICanvasObject o = (ICanvasObject) argumentObjects.get(i);
            argumentsArray[i] = new MacroArgument(o.getName() + "-" + i);
            argumentsArray[i].setTypes(types);
        }

        return new Macro(argumentsArray, ramStorage);
    }

    /**
     * Walks objectToSearch's parents depth first. When target is a direct parent at slot i, it
     * adds objectToSearch.getParentType(i) and does not descend into target. Otherwise it recurses
     * into that parent. Example: C has parents (A, B) and B has parents (A). Collecting for A from
     * C adds C's slot-0 type, then B's slot-0 type via B. The set drops duplicates.
     */
    private static void collectParentTypes(final ICanvasObject target, final ICanvasObject objectToSearch, final Collection types) {
        final List parents = objectToSearch.getParents();

        int i = 0;
        for (Iterator j = parents.iterator(); j.hasNext(); i++) {
            ICanvasObject parent = (ICanvasObject) j.next();

            if (parent == target) {
                types.add(objectToSearch.getParentType(i));
            } else {
                collectParentTypes(target, parent, types);
            }
        }
    }
}
