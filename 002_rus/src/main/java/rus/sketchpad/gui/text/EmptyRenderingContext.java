/*
 * Backs the shared RenderingContext.EMPTY_RENDERING_CONTEXT instance.
 */
package rus.sketchpad.gui.text;

import app.text.block.Block;
import app.text.block.BlockElement;
import rus.sketchpad.gui.text.format.ColourFormat;

/**
 * Unlimited extent, no block visible, format unchanged, no break points.
*/
final class EmptyRenderingContext
        implements RenderingContext
{
    public long getMaxExtent() { return Long.MAX_VALUE; }

    public void release() { }

    public boolean isVisible(Block block) { return false; }

    public ColourFormat adjustFormat(ColourFormat format) { return format; }

    /**
     * Returns null rather than an empty array, so callers have to check for null before iterating.
     */
    public int[] getBreakPoints(BlockElement container) {
        return null;
    }
}
