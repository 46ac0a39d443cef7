/*
 * Models a horizontal row of child blocks that always holds at least one child. Children are
 * linked left to right, and outer neighbours are passed on by position: left and right reach only
 * the end children, top and bottom reach every child. Insertions go through layout, which relinks
 * the new blocks next to an anchor. One HorizontalStack view is cached per rendering context.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import java.util.Collections;
import java.util.List;

import app.text.block.BlockElement;
import app.text.block.View2;
import rus.sketchpad.gui.text.RenderingContext;
import app.tex.EditorCallback;

/**
 * Horizontal box structure.
 */
public class HBox extends CompositeBlock {
    /**
     * The shared serializer is a plain StructureBase instance.
     */
    public static final StructureBase TO_TEX_SERIALIZER=new StructureBase();

    /**
     * The empty list passed here is replaced by a TextHolder in the other constructor.
     */
    public HBox() {
        this( Collections.EMPTY_LIST, true );
    }

    public HBox( final List blocks, final boolean copy ) {
        // a hbox *always* must have at least one child
        // otherwise the layout inside will not work properly
        // therefore, we insert one if the user did not supply one (which is possible)
        super( blocks.isEmpty() ? Collections.singletonList( new TextHolder() ) : blocks, copy );
        // Links this.blocks, the list the superclass actually stored (possibly the substituted
        // TextHolder), with null outer ends.
        linkHorizontally( this.blocks, null, null );
    }

    /**
     * An outer left neighbour touches only the first child, since that is the row's left edge.
     */
    @Override
    public void setAdjacentLeftBlock( final BlockElement adj ) {
        ( (BlockElement)blocks.get( 0 ) ).setAdjacentLeftBlock( adj );
    }

    /**
     * Only the last child, the row's right edge, gets the outer right neighbour.
     */
    @Override
    public void setAdjacentRightBlock( final BlockElement adj ) {
        ( (BlockElement)blocks.get( blocks.size()-1 ) ).setAdjacentRightBlock( adj );
    }

    /**
     * Every child sits in the same row, so each one shares the same block above.
     */
    @Override
    public void setAdjacentTopBlock( final BlockElement adj ) {
        for ( BlockElement blk : (List<BlockElement>)blocks ) {
            blk.setAdjacentTopBlock( adj );
        }
    }

    @Override
    public void setAdjacentBottomBlock( final BlockElement adj ) {
        // Likewise, each child gets the same block below.
        for ( BlockElement blk : (List<BlockElement>)blocks ) {
            blk.setAdjacentBottomBlock( adj );
        }
    }

    /**
     * Uses the first child; the non-empty invariant from the constructor keeps get(0) valid.
     */
    public EditorCallback getCursorAtStart() {
        return (EditorCallback)( (BlockElement)blocks.get( 0 ) ).getCursorAtStart();
    }

    /**
     * Uses the last child; with one child this is the same block as the start cursor's.
     */
    public EditorCallback getCursorAtEnd() {
        return (EditorCallback)( (BlockElement)blocks.get( blocks.size()-1 ) ).getCursorAtEnd();
    }

    /**
     * Passes putBefore true, so the blocks are inserted before the anchor.
     */
    public void layoutLeftToRight( final List blocks, final BlockElement anchor ) {
        layout( blocks, anchor, true );
    }

    /**
     * Passes putBefore false, so the blocks are placed after the anchor and still linked
     * horizontally.
     */
    public void layoutTopToBottom( final List blocks, final BlockElement anchor ) {
        layout( blocks, anchor, false );
    }

    @Override
    @SuppressWarnings({"unchecked"})
    protected void layout( final List blocks, final BlockElement anchor, final boolean putBefore ) {
        // The superclass inserts first; the links are read from the anchor afterwards.
        super.layout( blocks, anchor, putBefore );

        final BlockElement left, right;
        // Example: inserting before anchor B in the row A,B links the new blocks between A and B;
        // inserting after B links them between B and B's right block.
        if ( putBefore ) {
            left=anchor.getLeftBlock();
            right=anchor;
        } else {
            left=anchor;
            right=anchor.getRightBlock();
        }
        // A null left or right, at a row end, is passed on as it stands.
        linkHorizontally( blocks, left, right );
    }

    public View2 createView( final RenderingContext context ) {
        // Views are cached per context, so repeated calls with one context return the same frame.
        FrameBase frame=(FrameBase)( cache.get( context ) );
        if ( null==frame ) {
            frame=new HorizontalStack( this, context );
            cache.put( context, frame );
        }
        return frame;
    }

    @Override
    public String toString() {
        // Shows only the child count, e.g. "hbox[3 blocks]".
        return "hbox[" + blocks.size() + " blocks]";
    }
}
