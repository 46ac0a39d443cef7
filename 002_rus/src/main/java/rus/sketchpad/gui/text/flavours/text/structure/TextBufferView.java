/*
 * Renders a reference block by borrowing the layout of the element its string names. The
 * constructor looks that name up through the parent's text context and registers the block as a
 * presentation dependent of the element, so it must run while the block has a parent. The view
 * also acts as the rendering context for that layout, so the layout's format requests pass through
 * adjustFormat.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import rus.sketchpad.gui.text.CachedTextLayout;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.TextElement;
import rus.sketchpad.gui.text.editor.CaretModel;
import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.model.dependencies.DependencyType;
import app.text.block.Block;
import app.text.block.BlockElement;
import app.text.block.Metrics;
import app.text.block.View2;
import app.text.block.Offset;
import textcompletion.TextLookup;
import formatting.ObjectFormatter;

class TextBufferView implements View2, RenderingContext
{
    private final RenderingContext textContext;
    private CachedTextLayout layout;
    final TextBuffer            buffer;

    public TextBufferView(TextBuffer buffer, RenderingContext textContext)
    {
        this.buffer = buffer;
        this.textContext = textContext;
        TextElement res = buffer.parent.getTextContext();
        TextLookup lookup = res.getNamesResolver();
        ObjectFormatter formatter = res.getObjectFormatter();
        // resolve the referenced name and track it so the view follows its changes
        TextElement ownElement = lookup.lookup(buffer.string, formatter);
        ownElement.getDependencyTracker().addDependent(DependencyType.PRESENTATION, buffer);
        layout = ownElement.getLayout(this);

    }

    public void draw(Graphics2D g, Rectangle bounds)
    {
        layout.draw(g, bounds);
    }

    public Metrics getMetrics()
    {
        return layout.getMetrics();
    }

    public Rectangle getBounds()
    {
        return layout.getBounds();
    }

    public Offset getPointAt(int poz_)
    {
        // The block is one position wide, so offset 0 is its left edge and any other offset is its
        // right edge.
        return  0 == poz_ ? new Offset(0, 0) : new Offset(getMetrics().width, 0);
    }

    public CaretModel getCursorAt(Offset where)
    {
        // Clicks in the left half go before the block and the rest go after it.
        return where.x <= getMetrics().width / 2 ? buffer.getCursorAtStart() : buffer.getCursorAtEnd();
    }

    public CaretModel getCursorAtStart()
    {
        return buffer.getCursorAtStart();
    }

    public long getMaxExtent()
    {
        return Long.MAX_VALUE;
    }

    public void release()
    {
        // Releasing the view tells the parent that the block changed.
        buffer.parent.onChildChanged(buffer);
    }

    public boolean isVisible(Block block)
    {
        return false;
    }

    public ColourFormat adjustFormat(ColourFormat format_)
    {
        // Builds a fresh copy of the incoming format with the block's own entries laid over it. If
        // the copy cannot be made, the incoming format is passed on as it is.
        try
        {
            // work on a copy combined with the buffer's own format
            ColourFormat copy = format_.getClass().newInstance();
            copy.putAll(format_);
            copy.putAll(buffer.format);

            format_ = copy;
        }
        catch (Exception e)
        {
            // ignore
        }
        return textContext.adjustFormat(format_);
    }

    public int[] getBreakPoints(BlockElement element)
    {
        return null;
    }
}
