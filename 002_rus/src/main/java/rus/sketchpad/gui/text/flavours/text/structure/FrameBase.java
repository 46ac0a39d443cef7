package rus.sketchpad.gui.text.flavours.text.structure;

import rus.sketchpad.gui.text.RenderingContext;
import app.text.block.UnderlineView;

/**
 * Base for frame views over a CompositeBlock; each subclass handles indenting itself.
 */
abstract public class FrameBase extends UnderlineView
{
    public FrameBase(CompositeBlock block, RenderingContext context_)
    {
        super(block, context_);
    }

    /**
     * Lays the frame out again from the given child index on; the stacks and the expression frame
     * each keep their own layout state.
     */
    void setIndent(int rmdIndent_)
    {
    }

    /**
     * Called by the block when the child at index i (or the list from there on) has changed.
     */
    void markDirty(int i)
    {
        setIndent(i);
    }
}
