package app.text.block;

import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.CaretModel;
import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.model.dependencies.DependencyAware;

/**
 * Interface which represents the basic element in text. 
 * May be a whole part of any brackets or basic element - leaf.
 * Elements in document are generally of two types:
 * <p> 1). Branches - Contain children (other elements or branches).
 * <p> 2). Leaves - Have no childrens.
 * Any children may be arranged a row or a column.
 */
public interface Block extends DependencyAware
{
	/**
	 * @return integer  - number of symbols as returned from string length computation.
	 */
	int length();

    /**
     * Sets the container this block reports its changes to; detach clears it.
     */
    void attach(BlockContainer parent);
    
    void detach();
    
    BlockContainer getParent();

	/**
	 * For BoxBlockWrapper this is the wrapped block's format.
	 */
	ColourFormat getFormat();

	CaretModel getCursorAtStart();
    
    CaretModel getCursorAtEnd();

	/**
	 * @return View, which will show appropriate representation
	 * of the given element on the given device.
	 */
	View2 createView(RenderingContext context);
}
