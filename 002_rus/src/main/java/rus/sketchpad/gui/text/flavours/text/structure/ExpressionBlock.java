/*
 * A horizontal box block whose views, one per rendering context, are expression frames kept in the
 * inherited cache; a new block starts with a single empty text holder.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import java.util.Collections;
import java.util.List;

import rus.sketchpad.gui.text.RenderingContext;

public class ExpressionBlock extends HBox
{
    public static final ExpressionBlockTexSerializer TO_TEX_SERIALIZER = new ExpressionBlockTexSerializer();
    
	public ExpressionBlock()
	{
		this(Collections.singletonList(new TextHolder()));
	}

    public ExpressionBlock(List blocks)
    {
        super(blocks, true);
    }

    @Override
    public ExpressionFrame createView(RenderingContext host)
    {
        // Reuses the frame cached for this context and builds and stores a new one only on the
        // first request.
        FrameBase view = (FrameBase) cache.get(host);
        if (null == view)
        {
            view = new ExpressionFrame(this, host);
            cache.put(host, view);
        }
        return (ExpressionFrame) view;
    }

    @Override
    public String toString()
    {
        return "para[" + blocks.size() + " blocks]";
    }
    
}
