/*
 * Models a vertical stack of child blocks that always holds at least one child. Children are
 * linked top to bottom, and outer neighbours are passed on by position: top and bottom reach only
 * the end children, left and right reach every child. Both public layout entry points throw, so
 * insertion is possible only through the protected layout override. One VerticalStack view is
 * cached per rendering context.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import java.util.Collections;
import java.util.List;

import app.text.block.BlockElement;
import app.text.block.View2;
import rus.sketchpad.gui.text.RenderingContext;
import app.tex.EditorCallback;

/**
 * TeX "vbox" structure.
 */
public class VBox extends CompositeBlock {
    /**
     * The shared serializer is a MatrixTexSerializerBase instance.
     */
    public static final MatrixTexSerializerBase TO_TEX_SERIALIZER=new MatrixTexSerializerBase();

    public VBox() {
        // The empty list is replaced by a single TextHolder in the other constructor.
        this( Collections.EMPTY_LIST, true );
    }

    public VBox( final List blocks, final boolean copy ) {
        // a vbox *always* must have at least one child
        // otherwise the layout inside will not work properly
        // therefore, we insert one if the user did not supply one (which is possible)
        super( blocks.isEmpty() ? Collections.singletonList( new TextHolder() ) : blocks, copy );
        // Links the stored children (this.blocks, which may be the substituted TextHolder)
        // vertically, with null outer ends.
        linkVertically( this.blocks, null, null );
    }

    @Override
    public void setAdjacentLeftBlock( final BlockElement adj ) {
        // Every child in the column shares the same block to its left.
        for ( final BlockElement blk : (List<BlockElement>)blocks ) {
            blk.setAdjacentLeftBlock( adj );
        }
    }

    @Override
    public void setAdjacentRightBlock( final BlockElement adj ) {
        // Likewise, each child gets the same block to its right.
        for ( final BlockElement blk : (List<BlockElement>)blocks ) {
            blk.setAdjacentRightBlock( adj );
        }
    }

    /**
     * Only the first child is on the top edge.
     */
    @Override
    public void setAdjacentTopBlock( final BlockElement adj ) {
        ( (BlockElement)blocks.get( 0 ) ).setAdjacentTopBlock( adj );
    }

    /**
     * Only the last child is on the bottom edge.
     */
    @Override
    public void setAdjacentBottomBlock( final BlockElement adj ) {
        ( (BlockElement)blocks.get( blocks.size()-1 ) ).setAdjacentBottomBlock( adj );
    }

    public EditorCallback getCursorAtStart() {
        // The first child exists by the constructor's invariant.
        return (EditorCallback)( (BlockElement)blocks.get( 0 ) ).getCursorAtStart();
    }

    public EditorCallback getCursorAtEnd() {
        return (EditorCallback)( (BlockElement)blocks.get( blocks.size()-1 ) ).getCursorAtEnd();
    }

    public void layoutLeftToRight( final List blocks, final BlockElement anchor ) {
        // Both public layout calls reject every input, whichever direction they name.
        throw new IllegalArgumentException( "VBox does only vertical layout!" );
    }

    public void layoutTopToBottom( final List blocks, final BlockElement anchor ) {
        throw new IllegalArgumentException( "VBox does only vertical layout!" );
    }

    @Override
    @SuppressWarnings({"unchecked"})
    protected void layout( final List blocks, final BlockElement anchor, final boolean putBefore ) {
        // The superclass inserts first, then the new blocks are linked against the anchor's
        // current neighbours.
        super.layout( blocks, anchor, putBefore );

        final BlockElement top, bottom;
        // Example: inserting before anchor B in the column A,B links the new blocks between A and
        // B; inserting after B links them between B and whatever lies below it.
        if ( putBefore ) {
            top=anchor.getTopBlock();
            bottom=anchor;
        } else {
            top=anchor;
            bottom=anchor.getBottomBlock();
        }
        linkVertically( blocks, top, bottom );
    }

    public View2 createView( final RenderingContext context ) {
        // Views are cached per context, so a VerticalStack is created once per context.
        FrameBase frame=(FrameBase)( cache.get( context ) );
        if ( null==frame ) {
            frame=new VerticalStack( this, context );
            cache.put( context, frame );
        }
        return frame;
    }

    @Override
    public String toString() {
        // Shows only the child count, e.g. "vbox[2 blocks]".
        return "vbox[" + blocks.size() + " blocks]";
    }
}
