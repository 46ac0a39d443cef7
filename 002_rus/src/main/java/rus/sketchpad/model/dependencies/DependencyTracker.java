package rus.sketchpad.model.dependencies;

import gnu.trove.TObjectProcedure;

import java.util.Collection;

/**
 * The links of one object (the impersonated one) in the dependency graph, by dependency type.
 * <p>
 * {@code a.addDependency(type, b)} makes a depend on b; b then lists a among
 * {@code getDependencies(type)}, and a change announced on b reaches a.
 */
public interface DependencyTracker {

    /**
     * This tracker depends on the given one.
     */
    public void addDependency(DependencyType type, DependencyTracker dependency);

    public void removeDependency(DependencyType type, DependencyTracker dependency);

    /**
     * The given tracker depends on this one.
     */
    public void addDependent(DependencyType type, DependencyTracker dependent);

    public void removeDependent(DependencyType type, DependencyTracker dependent);

    /**
     * This tracker depends on the tracker of the given object.
     */
    public void addDependency(DependencyType type, DependencyAware dependency);

    public void removeDependency(DependencyType type, DependencyAware dependency);

    /**
     * The tracker of the given object depends on this one.
     */
    public void addDependent(DependencyType type, DependencyAware dependent);

    public void removeDependent(DependencyType type, DependencyAware dependent);

    /**
     * Whether this tracker depends on the given one.
     */
    public boolean hasDependency(DependencyType type, DependencyTracker dependency);

    /**
     * The trackers that depend directly on this one.
     */
    public Collection getDependencies(DependencyType type);

    /**
     * The trackers linked directly to this one either way: those it depends on and those that
     * depend on it.
     */
    public Collection getLinked(DependencyType type);

    /**
     * Calls the procedure with each tracker that depends directly on this one, until it returns
     * false.
     */
    public void visitDependencies(DependencyType type, TObjectProcedure procedure);

    public DependencyAware getImpersonatedObject();

    /**
     * Announces a change of the impersonated object: every object that depends on it with this
     * type, directly or not, is told, grade by grade, so that each one hears after everything
     * between it and this one.
     */
    public void notifyChanged(DependencyType type);

    /**
     * Writes the links of this tracker to the log.
     */
    public void dumpDependencies();
}
