package rus.sketchpad.model.dependencies;

/**
 * Kinds of links between objects in the dependency graph.
 */
public enum DependencyType {
    SMART, PRESENTATION, CHILD, PARENT, TSMART, USED_BY
}
