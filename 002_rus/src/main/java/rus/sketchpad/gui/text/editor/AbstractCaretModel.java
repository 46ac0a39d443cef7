package rus.sketchpad.gui.text.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.text.block.BlockContainer;
import app.text.block.BlockElement;
import app.text.block.Position2;

import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.gui.text.serialization.SerializationException;
import rus.sketchpad.gui.text.serialization.TextSerializer;

/**
 * Keeps caret and anchor as element and offset pairs, plus a cached list of the whole nodes
 * between them; subclasses supply only movePosition.
 */
public abstract class AbstractCaretModel implements CaretModel
{
	protected final RenderingContext document;
	
	/**
	 * Cursor position. 
	 */
	protected Position2 caret;
	/**
	 * Selection anchor position.
	 */
	protected Position2 anchor;
    /**
     * Nodes lying between the caret and anchor nodes (as determined by updateSelection).
     * Only up to date while selectionValid is true.
     */
    protected transient List selectedNodes;
    /**
     * Does the selection anchor come before the caret in the document?
     */
    protected transient boolean anchorBeforeCaret;
    /**
     * Is cached list of currently selected nodes up to date?
     */
    protected transient boolean selectionValid;

    
    /**
     * Caret and anchor start equal, so nothing is selected. selectionValid starts false, so the
     * first query builds the cache.
     */
    protected AbstractCaretModel(RenderingContext document, BlockElement root, int rootoffset)
	{
        this.document = document;
        this.caret = new Position2(root, rootoffset);
        this.anchor = new Position2(root, rootoffset);
        this.selectedNodes = new ArrayList();
	}


	/** 
	 * Gets actual # of caret position.
	 */
	public Position2 getCaret(boolean descend) {
		if (descend && (caret.element instanceof BlockContainer))
			return ((BlockContainer)caret.element).getPositionAt(caret.offset);
		else return caret;
	}
	/** 
	 * Gets actual # of anchor position.
	 */
	public Position2 getAnchor(boolean descend) {
		if (descend && (anchor.element instanceof BlockContainer))
			return ((BlockContainer)anchor.element).getPositionAt(anchor.offset);
		else return anchor;
	}
	/**
	 * Gets text selection range in a particular node.
	 * @param node
	 * @return {start, end} of selected range, or null if nothing is selected in the node
	 */
	public int[] getSelectionRange( BlockElement node )
	{
		// easy case: selection ends are both in one node.
		if( caret.element==anchor.element ) {
			// if there's no selection in this node - return immediately.
			if ( caret.offset == anchor.offset )
				return null;
			else if(  node== caret.element )
				return new int[]{
					Math.min(caret.offset,anchor.offset),
					Math.max(caret.offset,anchor.offset)};
			
		}
		// otherwise, find the nodes between caret and anchor.
		updateSelection();
		// If both ends share a node other than node, updateSelection leaves selectedNodes empty
		// and this falls through to null. With the anchor first, the caret node is selected from
		// its start up to the caret.
		if( node== caret.element ) {
			return anchorBeforeCaret?
					new int[]{0, caret.offset} : 
					new int[]{caret.offset, caret.element.length()};
		}
		else if( node==anchor.element ) {
			// Mirror for the anchor node: from the anchor to its end when the anchor comes first.
			return anchorBeforeCaret?
				new int[]{anchor.offset, anchor.element.length()} : 
				new int[]{0, anchor.offset };
		}
		else if( selectedNodes.contains(node) )
			return new int[]{0, node.length() };
		else
			return null;

	}
	
	/**
	 * keepAnchor true moves the anchor along, collapsing the selection. false leaves the anchor in
	 * place, so the cached node list is marked stale; movePosition then gets includeEol true.
	 */
	public final void move( MovementCommand cmd, boolean keepAnchor )
	{
		Position2 position = movePosition( caret, cmd, !keepAnchor );			
		if( !keepAnchor )
			this.selectionValid = false;
		this.caret = new Position2(position.element, position.offset);
		
		if( keepAnchor ) {
			this.anchor = new Position2(position.element, position.offset);
			this.selectionValid = false;
		}
	}

    /**
     * Insert text at the caret, replacing any selection.
     */
	public void insert(String text)
	{
		// Any selection is removed first, so the text replaces it.
		if( caret.element != anchor.element || caret.offset != anchor.offset ) {
        	deleteSelection();
		}
		// The returned position is followed down to a leaf. Caret and anchor are both set to it,
		// leaving no selection.
		Position2 position = descendToLeaf(caret.element.insertText(caret.offset, text));
		
		this.caret = new Position2(position.element, position.offset );
		this.anchor = new Position2(position.element, position.offset);
	}

	/**
	 * Delete the selected range.
	 */
	public void deleteSelection()
	{
		// Whole nodes between the ends are removed first; the two end nodes are only trimmed.
		updateSelection();
		
		// remove whole nodes selected by the cursor.
        for (BlockElement node : (List<BlockElement>)selectedNodes) {
            node.getParent().removeBlock(node);
        }
		
		 
		Position2 position;
		// remove partially selected nodes at the cursor ends.
		BlockElement caretNode = caret.element;
		BlockElement anchorNode = anchor.element;
		// both ends are in the same node.
		if( caret.element == anchor.element )
			position = caretNode.removeRange( Math.min(caret.offset,anchor.offset),
										   Math.max(caret.offset,anchor.offset) );
		else  if( anchorBeforeCaret ) {
			// The caret ends where the anchor node's trim leaves it; the caret node loses
			// everything before the caret.
			position = anchorNode.removeRange(anchor.offset, anchorNode.length() );
			caretNode.removeRange(0, caret.offset );
		}
		else {
			// The caret ends where the caret node's trim leaves it; the anchor node loses
			// everything before the anchor.
			position = caretNode.removeRange(caret.offset, caretNode.length() );
			anchorNode.removeRange(0, anchor.offset );
		}
        
		position = descendToLeaf(position);
		this.caret = new Position2(position.element, position.offset);
		this.anchor = new Position2(position.element, position.offset);
	}


	/**
	 * Alternates runs of getPositionBefore and getPositionAfter, repeating while either moved, so
	 * the result is a position where both return null.
	 */
	private Position2 descendToLeaf(Position2 pos)   {
		
		boolean descend;
		do {
			 descend = false;
				// follow positions before the offset.
				Position2 before ;
				while( null != (before=pos.element.getPositionBefore(pos.offset)) ) {
					pos=before;
					descend=true;
				}
				// follow positions after the offset.
				Position2 after;
				while( null != (after=pos.element.getPositionAfter(pos.offset)))
				{
					pos=after;
					descend=true;
				}

		} while( descend );
		return pos;
	}

    /**
     * Get formatting options.
     */
	public ColourFormat getSelectedFormat()
	{
		// handle simple case - caret and anchor in the
		// same text node.
		ColourFormat format = new ColourFormat();
        // When both ends share a node, that node's format is returned even with an empty
        // selection.
        if( caret.element == anchor.element ) {
            format.putAll(caret.element.getFormat());
        }
        else {
			updateSelection();
			// set tells whether format holds anything yet: the first contributor is copied, later
			// ones merged. An end node counts only if at least one of its characters is selected.
			// For example, with the anchor first and the caret at offset 0, the caret node adds
			// nothing.
			boolean set=false;	
			// caret node, if part of it is selected.
			if(( anchorBeforeCaret && 0 != caret.offset ) ||
									   (!anchorBeforeCaret && caret.element.length() != caret.offset) )
			{
				format.putAll(caret.element.getFormat());
				set=true;
			}
			if( (anchorBeforeCaret && anchor.element.length() != anchor.offset) ||
				   (!anchorBeforeCaret && 0 != anchor.offset) )
			{
				if( set )
					format.intersect( anchor.element.getFormat() );
				else
					format.putAll(anchor.element.getFormat());
				set=true;
			}
			for (BlockElement node : (List<BlockElement>) selectedNodes ) 
			{
				if( set )
					format.intersect(node.getFormat() );
				else
					format.putAll( node.getFormat() );
				set=true;
			}
        }
		return format;
	}

	public void readFrom(TextSerializer serializer) throws SerializationException {
		throw new UnsupportedOperationException("Not implemented yet!");
	}

	/** Default implementation: no autocompletion. */
	public List getAutocompletionItems() {
		// A shared immutable empty list, so Caret2 never applies a completion.
		return Collections.EMPTY_LIST;
	}

	public void applyCompletion(Object item) {
		
	}
	
    /**
	 * Computes the position reached by applying a movement command.
	 */
	protected abstract Position2 movePosition( Position2 position, MovementCommand cmd, boolean includeEol );

	/**
	 * Steps one character within the element, or into a neighbour with the same parent; at the end
	 * of that run of siblings the position is returned unchanged. Word moves never move.
	 */
	protected Position2 stepPosition(Position2 cur, MovementCommand cmd) {
		
		switch (cmd) {
			/**
			 * No movement
			 */
			case DONT_MOVE:
				return cur;
			case LEFT:
				if( cur.offset>0 )
					return new Position2( cur.element, cur.offset-1 );
				else {
					for( BlockElement before = cur.element.getLeftBlock();
							null!=before && before.getParent() == cur.element.getParent();
							before = before.getLeftBlock())
					{
						// Entering the left sibling uses up the step. From offset 0 into a sibling
						// of length 5 gives offset 4, and an empty sibling gives 0.
						if( before.length()>=1 )
							return new Position2( before, before.length()-1 );	
						else if( before.length() >=0 ) 
							return new Position2(before,0);
					}
					return cur;	// document start - can't move caret.
				}
			case RIGHT:
				if( cur.offset<cur.element.length() )
					return new Position2( cur.element, cur.offset+1 );
				else {
					for( BlockElement after = cur.element.getRightBlock();
							null!=after && after.getParent() == cur.element.getParent();
							after = after.getRightBlock())
					{
						// Entering the right sibling lands at offset 1, or 0 if it is empty.
						if( after.length()>=1 )
							return new Position2( after, 1 );
						else if( after.length() >=0 ) 
							return new Position2(after,0);
					}
					return cur;	// document end - can't move caret.
				}
			case WORD_LEFT:
				// word movement stays in place.
				return cur;
			case WORD_RIGHT:
				return cur;
		}
		return cur;
	}

	/**
	 * Rebuilds selectedNodes and anchorBeforeCaret, and does nothing while selectionValid is true.
	 * In one node the anchor counts as first when its offset is lower or equal. Otherwise it walks
	 * left from the caret, collecting nodes until the anchor. If the anchor is not found there,
	 * the list is discarded and the walk goes right. If neither walk meets the anchor, the list
	 * holds every node right of the caret.
	 */
	protected void updateSelection()
	{
        if (selectionValid) {
            return;
        }

		selectedNodes.clear();
		anchorBeforeCaret = false;
		selectionValid = true;

		if( caret.element == anchor.element ) {
			anchorBeforeCaret = anchor.offset <= caret.offset;
			return;
		}
		else {
			// walk from caret to the left.
			for( BlockElement left = caret.element.getLeftBlock(); null!=left; left = left.getLeftBlock() ) {
				if( left == anchor.element ) {
					anchorBeforeCaret = true;
					return;
				}
                selectedNodes.add(left);
			}
			// didn't find anchor in the left part, so assume that anchor comes after.
			selectedNodes.clear();
			for( BlockElement right = caret.element.getRightBlock();
				null!=right;
				right = right.getRightBlock() ) {
				if( right== anchor.element )
					return;
                selectedNodes.add( right);
			}
			return;
		}
	}

	
}
