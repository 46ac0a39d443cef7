/*
 * A formatted run of text inside a parent container that edits itself by putting new sibling
 * blocks in its place. Inserting TeX into the run, or formatting part of it, splits the string
 * into new blocks of this class that copy this block's format. It then returns the caret position
 * remapped into the block that now holds it. Neighbouring runs with an equal format can be merged
 * back into this one, and views are cached per rendering context.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import java.util.List;

import org.apache.commons.collections.map.ReferenceMap;

import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.flavours.text.input.FromTeX.TeXParseException;
import rus.sketchpad.gui.text.flavours.text.input.TeXInput;
import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.gui.text.serialization.TexSerializer;
import app.text.block.BlockContainer;
import app.text.block.BlockElement;
import app.text.block.Position2;
import app.text.block.View2;
import app.text.block.TextBlock;
import app.tex.EditorCallback;
import app.tex.SelectionEditor;

public class ScriptBlock extends TextBlock
{
    public static final TexSerializer TO_TEX_SERIALIZER = new BlockTexSerializer();

    public ScriptBlock(String string)
    {
        setString(string);

        // Holds one view per rendering context, filled by createView.
        cache = new ReferenceMap(2, ReferenceMap.HARD);
    }

    @Override
    public void attach(BlockContainer parent_)
    {
        super.attach(parent_);
    }


    @Override
    public void detach()
    {
        super.detach();
    }

    public Position2 insertTeX(int poz, String texString) throws TeXParseException
    {
        // The TeX is parsed before any change, so a parse error leaves the parent untouched.
        List blocks = TeXInput.parseFlat(texString);

        if (0 == poz)
        {
            // just insert before
            parent.insertBlocks(blocks, this);
            return new Position2(this, 0);
        }
        else if (length() == poz)
        {
            // just insert after
            parent.removeBlocks(blocks, this);
            return new Position2(this, poz);
        }
        else
        {
            // In the middle of the run the text is split at poz, and each half keeps this block's
            // format. The caret lands at the start of the right half, so for "abcd" and poz 1 the
            // left is "a" and the right is "bcd".
            String left = string.substring(0, poz);
            String right = string.substring(poz, string.length());

            ScriptBlock olBlock = new ScriptBlock(left);
            ScriptBlock orBlock = new ScriptBlock(right);
            olBlock.applyFormat(getFormat(), 0, left.length(), 0);
            orBlock.applyFormat(getFormat(), 0, right.length(), 0);

            parent.removeBetween(orBlock, this);
            parent.removeBlocks(blocks, this);
            parent.replaceBlock(this, olBlock);

            return new Position2(orBlock, 0);
        }
    }


    @Override
    public Position2 applyFormat(ColourFormat format_, int from_, int to_, int poz_)
    {
        // Only a non-empty run whose range leaves out part of the text is split, and a full or
        // empty run is formatted in place by the superclass. The helper calls below format whole
        // new blocks from 0 to their length, so they take the superclass path and do not split
        // again.
        if (0 != length() && (0 != from_ || length() != to_))
        {                                        // split and recursive call
            if (from_ != to_)
            {
                // For "abcdef" with from 2, to 4 and poz 5, the regions are "ab", "cd" and "ef",
                // and the caret becomes offset 1 in the "ef" block.
                String olRegion = string.substring(0, from_);
                String sRegion = string.substring(from_, to_);
                String orRegion = string.substring(to_, string.length());

                Position2 position = null;

                if (0 != olRegion.length())
                {
                    ScriptBlock olBlock = new ScriptBlock(olRegion);
                    olBlock.applyFormat(getFormat(), 0, olRegion.length(), 0);
                    parent.insertBetween(olBlock, this);

                    if (poz_ < from_)    // update position if needed
                        position = new Position2(olBlock, poz_);
                }

                if (0 != orRegion.length())
                {
                    ScriptBlock orBlock = new ScriptBlock(orRegion);
                    orBlock.applyFormat(getFormat(), 0, orRegion.length(), 0);
                    parent.removeBetween(orBlock, this);

                    if (poz_ >= to_)    // update position if needed
                        position = new Position2(orBlock, poz_ - to_);
                }

                ScriptBlock sBlock = new ScriptBlock(sRegion);
                // The middle piece first copies the old format and then has the new one applied on
                // top.
                sBlock.applyFormat(getFormat(), 0, sRegion.length(), 0);
                sBlock.applyFormat(format_, 0, sRegion.length(), 0);
                parent.replaceBlock(this, sBlock);

                // update position if needed
                return null == position ? new Position2(sBlock, poz_ - from_) : position;
            }
            else return new Position2(this, poz_);
        }
        else return super.applyFormat(format_, from_, to_, poz_);    // perform standard formatting
    }


    /**
     * Both cursor helpers use the empty rendering context, at offset 0 or at the run's length.
     */
    public EditorCallback getCursorAtStart()
    {
        return new SelectionEditor(RenderingContext.EMPTY_RENDERING_CONTEXT, this, 0);
    }


    public EditorCallback getCursorAtEnd()
    {
        return new SelectionEditor(RenderingContext.EMPTY_RENDERING_CONTEXT, this, length());
    }

    /**
     * Merges the following sibling into this block when it is a ScriptBlock or TextHolder of the
     * same parent with an equal format. Its text is appended, layouts are invalidated, the parent
     * is told and the sibling is removed. Returns null when no merge happens.
     */
    public Position2 getPositionBefore(int position)
    {
        BlockElement left = getRightBlock();

        // whether we need to/can perform merge
        if (null != left && (ScriptBlock.class == left.getClass() || TextHolder.class == left.getClass())
                && parent == left.getParent())
        {
            ScriptBlock block = (ScriptBlock) left;

            if (format.equals(block.format))
            {
                // perform merge
                string = string + block.string;
                invalidateLayouts();
                parent.onChildChanged(this);

                parent.removeBlock(block);
                return new Position2(this, position);
            }
        }
        return null;
    }


    /**
     * Mirrors the merge above with the preceding sibling, whose text is prepended. The returned
     * offset therefore grows by that text's length, so position 2 after a 3-character neighbour
     * becomes 5.
     */
    public Position2 getPositionAfter(int position)
    {
        BlockElement right = getLeftBlock();
        if (null != right && (ScriptBlock.class == right.getClass() || TextHolder.class == right.getClass())
                && parent == right.getParent())
        {
            ScriptBlock block = (ScriptBlock) right;

            if (format.equals(block.format))
            {
                // perform merge
                string = block.string + string;
                invalidateLayouts();
                parent.onChildChanged(this);

                parent.removeBlock(block);
                return new Position2(this, position + block.string.length());
            }
        }
        return null;
    }


    public View2 createView(RenderingContext hostContext)
    {
        View2 layout = (View2) cache.get(hostContext);
        if (null == layout)
        {
            layout = new ScriptBlockView(this, hostContext);
            cache.put(hostContext, layout);
        }
        return layout;
    }


    @Override
    public String toString()
    {
        return "TeXDocumentBlock[" + string + "]";
    }
}
