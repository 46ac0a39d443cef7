package app.text.block;

import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyTrackerImpl;
import rus.sketchpad.model.dependencies.DependencyType;

/**
 * Implementation for the most methods used by both Blocks at the same time.
 */
public abstract class AbstractBlock implements BlockElement
{
    /**
     * Public and also set by attach; TextBlock reads it directly.
     */
    public BlockContainer parent;

    private BlockElement leftBlock;

    private BlockElement rightBlock;

    private BlockElement topBlock;

    private BlockElement bottomBlock;

    /**
     * One tracker per block, created with the block.
     */
    protected final DependencyTracker dependencyTracker =
        new DependencyTrackerImpl(this);


    /**
     * @param leftBlock the leftBlock
     */
    public void setAdjacentLeftBlock(BlockElement leftBlock)
    {
        // Neighbour links are one-way: setting this block's left does not set the other block's
        // right.
        this.leftBlock = leftBlock;
    }


    /**
     * @param rightBlock the rightBlock
     */
    public void setAdjacentRightBlock(BlockElement rightBlock)
    {
        this.rightBlock = rightBlock;
    }


    /**
     * @param topBlock the topBlock
     */
    public void setAdjacentTopBlock(BlockElement topBlock)
    {
        this.topBlock = topBlock;
    }


    /**
     * @param bottomBlock the bottomBlock
     */
    public void setAdjacentBottomBlock(BlockElement bottomBlock)
    {
        this.bottomBlock = bottomBlock;
    }


    /**
     * @return the leftBlock
     */
    public BlockElement getLeftBlock()
    {
        return leftBlock;
    }


    /**
     * @return the rightBlock
     */
    public BlockElement getRightBlock()
    {
        return rightBlock;
    }


    /**
     * @return the topBlock
     */
    public BlockElement getTopBlock()
    {
        return topBlock;
    }


    /**
     * @return the bottomBlock
     */
    public BlockElement getBottomBlock()
    {
        return bottomBlock;
    }


    /**
     * @param parent the parent block
     */
    public void attach(BlockContainer parent)
    {
        this.parent = parent;
        // The parent is registered as a PRESENTATION dependency. attach does not call detach, so
        // attaching again without detaching leaves the earlier registration in place.
        dependencyTracker.addDependency(DependencyType.PRESENTATION, this.parent);
    }


    public void detach()
    {
        // Must run while parent still holds the attached container, since that is the one removed.
        dependencyTracker.removeDependency(DependencyType.PRESENTATION, parent);
        parent = null;
    }


    public BlockContainer getParent()
    {
        return parent;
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
