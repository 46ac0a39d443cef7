/*
 * Sorts canvas objects by how they depend on each other and packs the result into a Macro. An
 * object that others depend on, but that depends on none of them, becomes an argument, and the
 * parent-slot types it fills become its accepted types. An object that depends on any other object
 * in the list becomes a target, and an object with no link either way is free. build refuses to
 * run while free objects remain, so normalize must be called first when partitioning left some.
 * build then keys each argument by its position in a reference map, writes the targets into RAM
 * storage and pairs that storage with one MacroArgument per argument.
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
import rus.sketchpad.storage.ArgumentKey;
import rus.sketchpad.storage.ObjectSerializer;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.impl.NodeWriter;
import rus.sketchpad.storage.impl.RAMStorage;
import rus.sketchpad.storage.impl.ReferenceMap2;

/**
 * Splits canvas objects into macro arguments, target objects and free objects
 * and builds a {@link Macro} from them.
 */
public class MacroBuilder {

    private List arguments;
    /**
     * Parallel to arguments: entry i is the set of accepted types for argument i, and build relies
     * on the two lists having the same order and size.
     */
    private List argumentTypes;
    private Collection targetObjects;
    private Collection freeObjects;

    /**
     * Partitions the given objects by their dependencies on each other.
     */
    public MacroBuilder(List objects) {
        partition(objects);
    }

    /**
     * Uses the given arguments and targets as they are; each argument
     * accepts only its own class.
     */
    public MacroBuilder(List arguments, Collection targetObjects) {
        // Skips dependency analysis entirely, so targetObjects is taken exactly as given.
        this.arguments = arguments;

        argumentTypes = new ArrayList(arguments.size());

        for (Iterator iterator = arguments.iterator(); iterator.hasNext();) {
            ICanvasObject arg = (ICanvasObject) iterator.next();

            Class cls = arg.getClass();
            Set set = new THashSet(1);
            set.add(cls);
            argumentTypes.add(set);
        }

        this.targetObjects = targetObjects;
        // With no free objects, build can be called without normalize.
        this.freeObjects = Collections.EMPTY_LIST;
    }

    private void partition(List objects) {
        arguments = new ArrayList(objects.size()/2);
        argumentTypes = new ArrayList(objects.size()/2);
        targetObjects = new ArrayList(objects.size()/2);
        freeObjects = new ArrayList(10);
        // Compares every object with every object in the list, itself included, so the cost is
        // quadratic in the list size.
        for (Iterator it = objects.iterator(); it.hasNext();) {
            ICanvasObject o1 = (ICanvasObject) it.next();

            boolean hasBackward = false;
            boolean hasForward = false;

            Set forwardOwnerType = new THashSet(5);

            for (Iterator it2 = objects.iterator(); it2.hasNext();) {
                ICanvasObject o2 = (ICanvasObject) it2.next();
                // Forward means o1 needs something else in the list; backward means something in
                // the list needs o1.
                if (o1.doesDependOn(o2))
                    hasForward = true;
                if (o2.doesDependOn(o1)){
                    hasBackward = true;
                    collectParentTypes(o1, o2, forwardOwnerType);
                }
            }

            // Any forward dependency makes a target, even when something also depends on it.
            // Example: if line L depends on points A and B and nothing depends on L, then L is a
            // target, A and B are arguments, and an unrelated circle is free.
            if (!hasBackward && !hasForward)
                freeObjects.add(o1); // free
            else if (hasBackward && !hasForward) {
                // The set stays empty when a dependent reports doesDependOn but o1 never appears
                // along its getParents chains.
                if (forwardOwnerType.isEmpty())
                    throw new IllegalStateException("types can't be empty! ("+o1+")");

                arguments.add(o1);
                argumentTypes.add(forwardOwnerType);
            } else // hasForward
                targetObjects.add(o1);
        }

        for (Iterator iterator = targetObjects.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();

            List parents = object.getParents();
            for (Iterator it = parents.iterator(); it.hasNext();) {
                ICanvasObject parent = (ICanvasObject) it.next();
                // parents outside the collection are tolerated
                if (!objects.contains(parent)) {
                }
            }
        }
    }

    /**
     * Walks the parents of forward depth-first. Wherever o1 appears as a direct parent at slot i,
     * it adds forward.getParentType(i); any other parent is searched recursively, so indirect
     * dependents still report the slot where o1 is actually plugged in. Example: if L has parents
     * [A, B], then for A it adds getParentType(0), and repeated types collapse in the set.
     */
    private static void collectParentTypes(ICanvasObject o1, ICanvasObject forward, Collection forwardOwnerType) {
        List parents = forward.getParents();

        int i = 0;
        for (Iterator it = parents.iterator(); it.hasNext(); i++) {
            ICanvasObject b = (ICanvasObject) it.next();

            if (b == o1)
                forwardOwnerType.add(forward.getParentType(i));
            else
                collectParentTypes(o1, b, forwardOwnerType);

        }
    }

    public Iterable getArgumentObjects() {
        return Collections.unmodifiableList(arguments);
    }

    public Iterable getTargetObjects() {
        return Collections.unmodifiableCollection(targetObjects);
    }

    public Iterable getFreeObjects() {
        return Collections.unmodifiableCollection(freeObjects);
    }

    /**
     * Drops the free objects so that build no longer throws; they are not kept anywhere else.
     */
    public void normalize() {
        freeObjects.clear();
    }

    public Macro build(ObjectSerializer serializer) throws StorageException {
        return build(serializer, new ReferenceMap2());
    }

    public Macro build(ObjectSerializer serializer, ReferenceMap2 referenceMap)
            throws StorageException {
        // Free objects are neither arguments nor targets, so the macro would have no place for
        // them.
        if (!freeObjects.isEmpty())
            throw new IllegalStateException("Can't build macro with free objects.");

        RAMStorage macroStorage = new RAMStorage();

        int i = 0;
        for (Iterator iterator = arguments.iterator(); iterator.hasNext(); i++) {
            ICanvasObject argument = (ICanvasObject) iterator.next();

            // Keys follow argument order, "arg::::0", "arg::::1" and so on. They are registered
            // before the writer is created, so the writer receives a map that already holds them.
            ArgumentKey referenceKey = new ArgumentKey("arg::::" + i);
            referenceMap.putReference(argument, referenceKey);
        }

        NodeWriter writer = new NodeWriter(macroStorage, referenceMap, serializer);

        writer.put(targetObjects);

        // This local array hides the field of the same name, which is why the loop reads
        // this.arguments.
        MacroArgument arguments[] = new MacroArgument[this.argumentTypes.size()];
        for (i=0; i<arguments.length;i++) {
            Set types = (Set) this.argumentTypes.get(i);
            ICanvasObject argument = (ICanvasObject) this.arguments.get(i);
            // The argument's name plus its index, such as "P-0", makes names distinct even when
            // two arguments share a name.
            arguments[i] = new MacroArgument(argument.getName() + "-" + i);
            arguments[i].setTypes(types);
        }

        return new Macro(arguments, macroStorage);
    }
}
