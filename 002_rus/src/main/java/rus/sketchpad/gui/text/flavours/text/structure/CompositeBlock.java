package rus.sketchpad.gui.text.flavours.text.structure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.ReferenceMap;

import app.text.block.AbstractContainer;
import app.text.block.Block;
import app.text.block.BlockElement;
import app.text.block.Position2;
import rus.sketchpad.gui.text.TextElement;
import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.gui.text.format.FontFormat;

/**
 * A block made of other blocks, kept in order in blocks. Inside a row of text it stands wrapped in
 * a BoxBlockWrapper; as a paragraph it stands in the frame directly.
 */
public abstract class CompositeBlock extends AbstractContainer implements BlockElement
{
    /**
     * The children in order; each is attached to this block.
     */
    protected final List blocks;

    /**
     * Views by rendering context: weak keys, views held strongly.
     */
    protected final Map cache = new ReferenceMap(ReferenceMap.WEAK, ReferenceMap.HARD);

    /**
     * The block's own format; subclasses put their own format kind here.
     */
    public ColourFormat format = FontFormat.createDefault();

    private BlockElement leftBlock;
    private BlockElement rightBlock;
    private BlockElement topBlock;
    private BlockElement bottomBlock;

    /**
     * @param blocks the children
     * @param copy true to keep a copy of the list, false to keep the given list itself
     */
    protected CompositeBlock(List blocks, boolean copy)
    {
        this.blocks = copy ? new ArrayList(blocks) : blocks;
        for (Iterator i = this.blocks.iterator(); i.hasNext();)
        {
            ((BlockElement) i.next()).attach(this);
        }
    }

    /**
     * Sets the neighbour links along the list and to the given neighbours (null for none); a
     * neighbour outside this block keeps its own links.
     */
    protected void linkHorizontally(List blocks, BlockElement left, BlockElement right)
    {
        BlockElement previous = left;
        for (Iterator i = blocks.iterator(); i.hasNext();)
        {
            BlockElement block = (BlockElement) i.next();
            block.setAdjacentLeftBlock(previous);
            if (null != previous && this == previous.getParent())
            {
                previous.setAdjacentRightBlock(block);
            }
            previous = block;
        }
        if (null != previous && (previous != left || this == previous.getParent()))
        {
            previous.setAdjacentRightBlock(right);
        }
        if (null != right && this == right.getParent())
        {
            right.setAdjacentLeftBlock(previous);
        }
    }

    protected void linkVertically(List blocks, BlockElement top, BlockElement bottom)
    {
        BlockElement previous = top;
        for (Iterator i = blocks.iterator(); i.hasNext();)
        {
            BlockElement block = (BlockElement) i.next();
            block.setAdjacentTopBlock(previous);
            if (null != previous && this == previous.getParent())
            {
                previous.setAdjacentBottomBlock(block);
            }
            previous = block;
        }
        if (null != previous && (previous != top || this == previous.getParent()))
        {
            previous.setAdjacentBottomBlock(bottom);
        }
        if (null != bottom && this == bottom.getParent())
        {
            bottom.setAdjacentTopBlock(previous);
        }
    }

    /**
     * Puts the blocks next to anchor, before it or after it; subclasses then link them.
     */
    protected void layout(List blocks, BlockElement anchor, boolean putBefore)
    {
        int index = this.blocks.indexOf(anchor);
        BlockElement previous = putBefore ? (0 == index ? null : (BlockElement) this.blocks.get(index - 1)) : anchor;
        for (Iterator i = blocks.iterator(); i.hasNext();)
        {
            BlockElement block = (BlockElement) i.next();
            insertBlock(previous, block);
            previous = block;
        }
        childrenChanged(putBefore ? index : index + 1);
    }

    /**
     * Puts block into this container right after previous, or first when previous is null.
     */
    public void insertBlock(BlockElement previous, BlockElement block)
    {
        blocks.add(null == previous ? 0 : blocks.indexOf(previous) + 1, block);
        block.attach(this);
    }

    /**
     * Takes block out of this container; its neighbours inside this container are linked to each
     * other.
     */
    public void detachBlock(BlockElement block)
    {
        BlockElement left = block.getLeftBlock();
        BlockElement right = block.getRightBlock();
        BlockElement top = block.getTopBlock();
        BlockElement bottom = block.getBottomBlock();
        if (null != left && this == left.getParent()) left.setAdjacentRightBlock(right);
        if (null != right && this == right.getParent()) right.setAdjacentLeftBlock(left);
        if (null != top && this == top.getParent()) top.setAdjacentBottomBlock(bottom);
        if (null != bottom && this == bottom.getParent()) bottom.setAdjacentTopBlock(top);
        blocks.remove(block);
        block.detach();
    }

    /**
     * Takes block out; a container left empty gets caretContent in its place, so the caret still
     * has a place in it.
     */
    public void removeBlock(BlockElement block, BlockElement caretContent)
    {
        int index = blocks.indexOf(block);
        BlockElement left = block.getLeftBlock();
        detachBlock(block);
        if (blocks.isEmpty() && null != caretContent)
        {
            insertBlock(null, caretContent);
            caretContent.setAdjacentLeftBlock(left);
            caretContent.setAdjacentRightBlock(block.getRightBlock());
            caretContent.setAdjacentTopBlock(block.getTopBlock());
            caretContent.setAdjacentBottomBlock(block.getBottomBlock());
        }
        childrenChanged(index);
    }

    public void removeBlock(BlockElement elm)
    {
        removeBlock(elm, new TextHolder());
    }

    public void replaceBlock(BlockElement oldElm, BlockElement newElm)
    {
        int index = blocks.indexOf(oldElm);
        blocks.set(index, newElm);
        oldElm.detach();
        newElm.attach(this);
        BlockElement left = oldElm.getLeftBlock();
        BlockElement right = oldElm.getRightBlock();
        BlockElement top = oldElm.getTopBlock();
        BlockElement bottom = oldElm.getBottomBlock();
        newElm.setAdjacentLeftBlock(left);
        newElm.setAdjacentRightBlock(right);
        newElm.setAdjacentTopBlock(top);
        newElm.setAdjacentBottomBlock(bottom);
        if (null != left && this == left.getParent()) left.setAdjacentRightBlock(newElm);
        if (null != right && this == right.getParent()) right.setAdjacentLeftBlock(newElm);
        if (null != top && this == top.getParent()) top.setAdjacentBottomBlock(newElm);
        if (null != bottom && this == bottom.getParent()) bottom.setAdjacentTopBlock(newElm);
        childrenChanged(index);
    }

    /**
     * Inserts newElm before anchor.
     */
    public void insertBetween(BlockElement newElm, BlockElement anchor)
    {
        List l = new ArrayList(1);
        l.add(newElm);
        layout(l, anchor, true);
    }

    /**
     * Inserts newElm after anchor.
     */
    public void removeBetween(BlockElement newElm, BlockElement anchor)
    {
        List l = new ArrayList(1);
        l.add(newElm);
        layout(l, anchor, false);
    }

    /**
     * Inserts the blocks before anchor.
     */
    public void insertBlocks(List insertedBlocks, BlockElement anchor)
    {
        layout(insertedBlocks, anchor, true);
    }

    /**
     * Inserts the blocks after anchor.
     */
    public void removeBlocks(List insertedBlocks, BlockElement anchor)
    {
        layout(insertedBlocks, anchor, false);
    }

    public void onChildChanged(Block child)
    {
        invalidateChild(blocks.indexOf(child));
        if (null != getParent())
        {
            getParent().onChildChanged(this);
        }
    }

    /**
     * The views lay this block out again from child index i on.
     */
    protected void invalidateChild(int i)
    {
        for (Iterator v = cache.values().iterator(); v.hasNext();)
        {
            Object view = v.next();
            if (view instanceof FrameBase)
            {
                ((FrameBase) view).markDirty(i);
            }
        }
    }

    private void childrenChanged(int i)
    {
        invalidateChild(i);
        if (null != getParent())
        {
            getParent().onChildChanged(this);
        }
    }

    public TextElement getTextContext()
    {
        return getParent().getTextContext();
    }

    /**
     * Index 0 is the start of the first child, index i the start of child i, and the length the
     * end of the last child.
     */
    public Position2 getPositionAt(int index)
    {
        if (index < blocks.size())
        {
            return ((BlockElement) blocks.get(index)).getCursorAtStart().getCaret(true);
        }
        return ((BlockElement) blocks.get(blocks.size() - 1)).getCursorAtEnd().getCaret(true);
    }

    public int length()
    {
        return blocks.size();
    }

    public ColourFormat getFormat()
    {
        return format;
    }

    /**
     * The format goes into this block's own format, and with overrideOld over each child's whole
     * length as well.
     */
    public void applyFormat(ColourFormat coat, boolean overrideOld)
    {
        format.putAll(coat);
        if (overrideOld)
        {
            for (Iterator i = blocks.iterator(); i.hasNext();)
            {
                BlockElement block = (BlockElement) i.next();
                block.applyFormat(coat, 0, block.length(), 0);
            }
        }
        invalidateChild(0);
        if (null != getParent())
        {
            getParent().onChildChanged(this);
        }
    }

    public Position2 applyFormat(ColourFormat coat, int s, int e, int p)
    {
        if (0 == s && length() == e)
        {
            applyFormat(coat, true);
        }
        return new Position2(this, p);
    }

    public Position2 insertText(int p, String s)
    {
        throw new IllegalArgumentException("A structure can not hold text!");
    }

    public Position2 removeRange(int s, int e)
    {
        throw new IllegalArgumentException("A structure can not hold text!");
    }

    /**
     * A structure merges with no neighbour.
     */
    public Position2 getPositionBefore(int p)
    {
        return null;
    }

    public Position2 getPositionAfter(int p)
    {
        return null;
    }

    public void setAdjacentLeftBlock(BlockElement block)
    {
        leftBlock = block;
    }

    public void setAdjacentRightBlock(BlockElement block)
    {
        rightBlock = block;
    }

    public void setAdjacentTopBlock(BlockElement block)
    {
        topBlock = block;
    }

    public void setAdjacentBottomBlock(BlockElement block)
    {
        bottomBlock = block;
    }

    public BlockElement getLeftBlock()
    {
        return leftBlock;
    }

    public BlockElement getRightBlock()
    {
        return rightBlock;
    }

    public BlockElement getTopBlock()
    {
        return topBlock;
    }

    public BlockElement getBottomBlock()
    {
        return bottomBlock;
    }
}
