package app.text.block;

import java.util.List;

import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.TextElement;
import rus.sketchpad.gui.text.editor.CaretModel;
import rus.sketchpad.gui.text.flavours.text.structure.CompositeBlock;
import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.gui.text.serialization.TexSerializer;

/**
 * Wraps a CompositeBlock so that it takes part in a row of blocks
 * as a single element of length 1. Most calls are delegated to the
 * wrapped block.
 */
public class BoxBlockWrapper extends AbstractBlock implements BlockContainer
{

    /**
     * The wrapped block's parent is this wrapper, set in the constructor.
     */
    final CompositeBlock wrappedBlock;

    public static final TexSerializer TO_TEX_SERIALIZER = new BoxTexSerializer();


    /**
     * @param wrappedBlock
     */
    public BoxBlockWrapper(CompositeBlock wrappedBlock)
    {
        this.wrappedBlock = wrappedBlock;
        // Changes inside the wrapped block now reach onChildChanged here and go up as this
        // wrapper.
        wrappedBlock.attach(this);
    }


    public CompositeBlock getWrapped()
    {
        return wrappedBlock;
    }


    /**
     * @param blockElementImpl
     * @see rus.sketchpad.gui.text.flavours.text.structure.CompositeBlock#setAdjacentLeftBlock(app.text.block.BlockElement)
     */
    public void setAdjacentLeftBlock(BlockElement blockElementImpl)
    {
        super.setAdjacentLeftBlock(blockElementImpl);
        // The wrapper and the wrapped block get the same neighbour, so moving out of either lands
        // on the same block.
        wrappedBlock.setAdjacentLeftBlock(blockElementImpl);
    }


    /**
     * @param blockElementImpl
     * @see rus.sketchpad.gui.text.flavours.text.structure.CompositeBlock#setAdjacentRightBlock(app.text.block.BlockElement)
     */
    public void setAdjacentRightBlock(BlockElement blockElementImpl)
    {
        super.setAdjacentRightBlock(blockElementImpl);
        wrappedBlock.setAdjacentRightBlock(blockElementImpl);
    }


    /**
     * @param blockElementImpl
     * @see rus.sketchpad.gui.text.flavours.text.structure.CompositeBlock#setAdjacentTopBlock(app.text.block.BlockElement)
     */
    public void setAdjacentTopBlock(BlockElement blockElementImpl)
    {
        super.setAdjacentTopBlock(blockElementImpl);
        wrappedBlock.setAdjacentTopBlock(blockElementImpl);
    }


    /**
     * @param blockElementImpl
     * @see rus.sketchpad.gui.text.flavours.text.structure.CompositeBlock#setAdjacentBottomBlock(app.text.block.BlockElement)
     */
    public void setAdjacentBottomBlock(BlockElement blockElementImpl)
    {
        super.setAdjacentBottomBlock(blockElementImpl);
        wrappedBlock.setAdjacentBottomBlock(blockElementImpl);
    }


    /* override */
    public void insertBetween(BlockElement startElm, BlockElement endElm)
    {
        // Container edits go to the wrapped block; the wrapper holds no children itself.
        wrappedBlock.insertBetween(startElm, endElm);
    }


    /* override */
    public void removeBetween(BlockElement startElm, BlockElement endElm)
    {
        wrappedBlock.removeBetween(startElm, endElm);
    }


    /* override */
    public void insertBlocks(List insertedBlocks, BlockElement block)
    {
        wrappedBlock.insertBlocks(insertedBlocks, block);
    }


    /* override */
    public void removeBlocks(List removedBlocks, BlockElement block)
    {
        wrappedBlock.removeBlocks(removedBlocks, block);
    }


    /* override */
    public void removeBlock(BlockElement block)
    {
        wrappedBlock.removeBlock(block);
    }


    /* override */
    public void replaceBlock(
        BlockElement oldElm,
        BlockElement newElm)
    {
        wrappedBlock.replaceBlock(oldElm, newElm);
    }


    /* override */
    public void onChildChanged(Block child)
    {
        if (null != parent)
        {
            // The parent sees the wrapper as the changed child. Nothing happens while unattached.
            parent.onChildChanged(this);
        }
    }


    /**
     * This does nothing for this kind of composite.
     * @param p
     * @return null
     */
    public Position2 getPositionBefore(int p)
    {
        // don't updating the given position - it doesn't matters
        return null;
    }


    /**
     * This does nothing for this kind of composite.
     * @param p
     * @return null
     */
    public Position2 getPositionAfter(int p)
    {
        // don't updating the given position - it doesn't matters
        return null;
    }


    /**
     * For this kind of block the length is always 1
     * @return 1
     */
    public int length()
    {
        // The wrapper takes one position in its row: offset 0 is before it and 1 after it.
        return 1;
    }


    /**
     * @see rus.sketchpad.gui.text.flavours.text.structure.CompositeBlock#getCursorAtStart()
     */
    public CaretModel getCursorAtStart()
    {
        return wrappedBlock.getCursorAtStart();
    }


    /**
     * @see rus.sketchpad.gui.text.flavours.text.structure.CompositeBlock#getCursorAtEnd()
     */
    public CaretModel getCursorAtEnd()
    {
        return wrappedBlock.getCursorAtEnd();
    }


    /* override */
    public Position2 insertText(int p, String s)
    {
        // Text can never go into the wrapper; this always throws.
        throw new IllegalArgumentException("BoxToBlockWrapper can not hold text!");
    }


    /* override */
    public Position2 getPositionAt(int index)
    {
        // Only index 0 maps to the wrapped block's start; every other index maps to its end.
        return
            0 == index ?
            wrappedBlock.getPositionAt(0) :
            wrappedBlock.getPositionAt(wrappedBlock.length());
    }


    /* override */
    public Position2 removeRange(int s, int e)
    {
        // Only the whole wrapper, (0, 1), can be removed; other ranges throw.
        if (0 == s && 1 == e)
        {
            // remove self from parent
            Block leftElm = this.getLeftBlock();
            Block rightElm = this.getRightBlock();
            // The caret goes to the start of a right neighbour in the same parent, else to the end
            // of such a left neighbour. With neither, the wrapper is not removed and this throws.
            if (null != rightElm && parent == rightElm.getParent())
            {
                parent.removeBlock(this);
                return rightElm.getCursorAtStart().getCaret(true);
            }
            else if (null != leftElm && parent == leftElm.getParent())
            {
                parent.removeBlock(this);
                return leftElm.getCursorAtEnd().getCaret(true);
            }
            else
            {
                throw new IllegalArgumentException("Don't know how to describe this error.");
            }
        }
        throw new IllegalArgumentException("BoxToBlockWrapper can not hold text!");
    }


    /**
     * Applies the format to the wrapped block when the whole wrapper is covered.
     */
    public Position2 applyFormat(
        ColourFormat coat,
        int s,
        int e,
        int p)
    {
        // A partial range changes nothing; p is returned either way.
        if (0 == s && 1 == e)
        {
            // The old format is overridden.
            wrappedBlock.applyFormat(coat, true);
        }
        return new Position2(this, p);
    }


    /* override */
    public void applyFormat(ColourFormat coat, boolean b)
    {
        wrappedBlock.applyFormat(coat, b);
    }


    /**
     * @see rus.sketchpad.gui.text.flavours.text.structure.CompositeBlock#getFormat()
     */
    public ColourFormat getFormat()
    {
        return wrappedBlock.getFormat();
    }


    /**
     * @see rus.sketchpad.gui.text.flavours.text.structure.CompositeBlock#createView(rus.sketchpad.gui.text.RenderingContext)
     */
    public View2 createView(RenderingContext context)
    {
        // The view is the wrapped block's own; the wrapper adds none.
        return wrappedBlock.createView(context);
    }


    /**
     * @see app.text.block.BlockContainer#getTextContext()
     */
    public TextElement getTextContext()
    {
        // Resolved through the parent.
        return parent.getTextContext();
    }


    public String toString()
    {
        return "wrapped[" + wrappedBlock.toString() + "]";
    }
}
