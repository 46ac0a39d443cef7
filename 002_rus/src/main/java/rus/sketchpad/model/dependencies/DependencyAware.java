package rus.sketchpad.model.dependencies;

/**
 * An object that takes part in the dependency graph through its tracker.
 */
public interface DependencyAware {

    public DependencyTracker getDependencyTracker();

    /**
     * Something this object depends on with the given type has changed.
     *
     * @param type   type of the dependency along which the change came
     * @param source tracker of the object that changed
     */
    public void hierarchyInvalidated(DependencyType type, DependencyTracker source);
}
