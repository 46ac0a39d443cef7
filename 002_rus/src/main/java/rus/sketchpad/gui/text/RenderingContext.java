package rus.sketchpad.gui.text;

import app.text.block.Block;
import app.text.block.BlockElement;
import rus.sketchpad.gui.text.format.ColourFormat;

/**
 * Parameters for rendering of text.
 */
public interface RenderingContext
{
    /**
     * A shared default whose every method ignores its arguments or returns fixed values.
     */
    static final RenderingContext EMPTY_RENDERING_CONTEXT = new EmptyRenderingContext();

    /**
     * @return max extent of the box for rendering
     */
    long getMaxExtent();

    /**
     * Releases the context.
     */
    void release();

    /**
     * @return <code>true</code> if block should be displayed.
     */
    boolean isVisible(Block block);

    /**
     * May return the given format unchanged, as the empty context does.
     */
    ColourFormat adjustFormat(ColourFormat format);

    /**
     * @return array of break points in element model
     */
    int[] getBreakPoints(BlockElement container);
}
