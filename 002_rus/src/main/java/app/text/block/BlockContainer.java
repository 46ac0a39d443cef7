package app.text.block;

import java.util.List;

import rus.sketchpad.gui.text.TextElement;
import rus.sketchpad.gui.text.format.ColourFormat;

/**
 * Block Element Container - extends Block Element. Support changes within contained Block
 * elements.
 */
public interface BlockContainer extends Block
{
    public TextElement getTextContext();

    /**
     * Calculates the position of the cursor which is at 'index' position within that 
     * container.
     * @param index - the index of the finding cursor position
     * @return cursor descriptor at the given position
     */
    Position2 getPositionAt(int index);

    /**
     * Apply the given format for the current element.
     * @param format
     * @param overrideOld
     */
    public void applyFormat(ColourFormat format, boolean overrideOld);

    void insertBetween(BlockElement startElm, BlockElement endElm);

    void removeBetween(BlockElement startElm, BlockElement endElm);

    void insertBlocks(List insertedBlocks, BlockElement startElm);

    void removeBlocks(List removedBlocks, BlockElement endElm);

    /**
     * TextBlock and BoxBlockWrapper call this to take themselves out when emptied or removed
     * whole.
     */
    void removeBlock(BlockElement elm);

    void replaceBlock(BlockElement oldElm, BlockElement newElm);

    /**
     * Children call this after their text or format changes; BoxBlockWrapper passes itself, not
     * the child, up to its own parent.
     */
    void onChildChanged(Block child);
}
