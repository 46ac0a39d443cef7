/*
 * Base for block containers that keeps a parent container and its own dependency tracker.
 * Attaching stores the parent and registers a presentation dependency on it, and detaching removes
 * that dependency and clears the parent. Text-context lookups are passed up through the parent
 * chain.
 */
package app.text.block;

import rus.sketchpad.gui.text.TextElement;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyTrackerImpl;
import rus.sketchpad.model.dependencies.DependencyType;

/**
 * Base for containers: keeps the parent and the dependency tracker.
 */
public abstract class AbstractContainer implements BlockContainer
{

    protected BlockContainer parent;

    protected final DependencyTracker dependencyTracker =
        new DependencyTrackerImpl(this);


    /**
     * @param parent the parent block
     */
    public void attach(BlockContainer parent)
    {
        this.parent = parent;
        // The field is set first, so the dependency is registered against the new parent.
        dependencyTracker.addDependency(DependencyType.PRESENTATION, this.parent);
    }


    public void detach()
    {
        // Removal runs before the field is cleared, so it targets the same parent that attach
        // registered.
        dependencyTracker.removeDependency(DependencyType.PRESENTATION, parent);
        parent = null;
    }


    /**
     * @return the parent
     */
    public BlockContainer getParent()
    {
        return parent;
    }


    public TextElement getTextContext()
    {
        // Requires an attached parent, since the lookup goes through the parent field.
        return parent.getTextContext();
    }


    /**
     * Does nothing.
     * @param aspect
     * @param child
     */
    public void hierarchyInvalidated(
        DependencyType aspect,
        DependencyTracker child)
    {
    }


    public DependencyTracker getDependencyTracker()
    {
        return dependencyTracker;
    }
}
