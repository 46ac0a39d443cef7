package app.text.block;

import rus.sketchpad.gui.text.format.ColourFormat;

/**
 * Interface which represents the basic element in text. 
 * May be a whole part of any brackets or basic element - leaf.
 * Elements in document are generally of two types:
 * <p> 1). Branches - Contain children (other elements or branches).
 * <p> 2). Leaves - Have no childrens(terminate elements).
 * Any children may be arranged a row or a column.
 * <p>Basic children movements - left, right, top and bottom
 */
public interface BlockElement extends Block
{
	/**
	 * Performs real mutation in elements Model layer.
	 * @param p
	 * @param s
	 */
	Position2 insertText(int p, String s);
	
	/**
	 * s is inclusive and e exclusive, both offsets within this block.
	 */
	Position2 removeRange(int s, int e);
    
    /**
     * p is returned as the caret position; TextBlock accepts only the whole block as the range.
     */
    Position2 applyFormat(ColourFormat coat, int s, int e, int p);
    
    /**
     * Only this link is set; the neighbour's opposite link is not changed.
     */
    void setAdjacentLeftBlock(BlockElement block);
    
    void setAdjacentRightBlock(BlockElement block);
    
    void setAdjacentTopBlock(BlockElement block);

    void setAdjacentBottomBlock(BlockElement block);
    
    BlockElement getLeftBlock();

    BlockElement getRightBlock();

    BlockElement getTopBlock();

    BlockElement getBottomBlock();
    
    /**
     * @param p - the position within this block
     * @return    the neighbouring position, or null
     */
    Position2 getPositionBefore(int p);
    
    /**
     * May return null; BoxBlockWrapper always does.
     */
    Position2 getPositionAfter(int p);
}
