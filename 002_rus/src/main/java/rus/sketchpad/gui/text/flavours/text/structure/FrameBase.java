package rus.sketchpad.gui.text.flavours.text.structure;

import rus.sketchpad.gui.text.RenderingContext;

/**
 * Base for frame views over a CompositeBlock; each subclass handles indenting itself.
 */
abstract public class FrameBase extends UnderlineView
{
    public FrameBase(CompositeBlock block, RenderingContext context_)
    {
        super(block, context_);
    }

    abstract void setIndent(int rmdIndent_);
}
