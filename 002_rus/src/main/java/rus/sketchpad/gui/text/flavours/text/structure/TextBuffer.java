/*
 * A block that stands for a named reference. It counts as one position and rejects text and TeX
 * insertion. It only takes edits that cover that single position whole, and it never merges with
 * neighbours. Its stored string is the name its view looks up.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.flavours.text.input.FromTeX.TeXParseException;
import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.gui.text.serialization.TexSerializer;
import app.text.block.Block;
import app.text.block.Position2;
import app.text.block.View2;

public class TextBuffer extends ScriptBlock
{
    public static final TexSerializer TO_TEX_SERIALIZER = new PlainTexSerializer();

    public TextBuffer(String string)
    {
        super(string);
    }


    @Override
    public int length()
    {
        // The block is one position regardless of the string, so 0 to 1 is the only range with any
        // meaning.
        return 1;
    }

    @Override
    public Position2 insertText(int poz, String text)
    {
        throw new IllegalArgumentException("RefBlocks can not contain text!");
    }

    @Override
    public Position2 insertTeX(int poz, String texString) throws TeXParseException
    {
        throw new IllegalArgumentException("RefBlocks can not contain text!");
    }


    @Override
    public Position2 removeRange(int from, int to)
    {
        // Removing the whole unit deletes this block and puts the caret at the start of the next
        // sibling, or failing that at the end of the previous one, as long as that sibling has the
        // same parent. The neighbours are looked up before removal. Any other range, or having no
        // usable sibling, throws.
        if (0 == from && 1 == to)
        {
            // given facts, let's figure out what to return
            Block left = getLeftBlock();
            Block right = getRightBlock();

            // try our best :)
            if (null != right && parent == right.getParent())
            {
                parent.removeBlock(this);
                return right.getCursorAtStart().getCaret(true);
            }
            else if (null != left && parent == left.getParent())
            {
                parent.removeBlock(this);
                return left.getCursorAtEnd().getCaret(true);
            }
            else throw new IllegalArgumentException("Don't know how to describe this error.");
        }
        else throw new IllegalArgumentException("RefBlock can not hold text!");
    }



    @Override
    public Position2 applyFormat(ColourFormat colourFormat, int from, int to, int position)
    {
        // Any other range leaves the format untouched, and the position is returned unchanged
        // either way.
        if (0 == from && 1 == to)
        {
            format.putAll(colourFormat);
            if (null != parent)
                parent.onChildChanged(this);
        }
        return new Position2(this, position);
    }


    /**
     * Returning null here and in getPositionAfter turns off the neighbour merging that ScriptBlock
     * performs.
     */
    @Override
    public Position2 getPositionBefore(int position)
    {
        return null;
    }

    @Override
    public Position2 getPositionAfter(int position)
    {
        return null;
    }

    
    @Override
    public View2 createView(RenderingContext hostContext)
    {
        View2 layout = (View2) cache.get(hostContext);
        if (null == layout)
        {
            layout = new TextBufferView(this, hostContext);
            cache.put(hostContext, layout);
        }
        return layout;
    }


    @Override
    public String toString()
    {
        return "ref[" + string + "]";
    }

}
