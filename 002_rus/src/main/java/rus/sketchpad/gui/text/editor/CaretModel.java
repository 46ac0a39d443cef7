package rus.sketchpad.gui.text.editor;

import java.util.List;

import app.text.block.BlockElement;
import app.text.block.Position2;

import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.gui.text.serialization.SerializationException;
import rus.sketchpad.gui.text.serialization.TextSerializer;

/**
 * A model for a caret.
 * A caret keeps track of the user position and selection within the text,
 * and performs model changes related to the text editing operations.
 */
public interface CaretModel
{
	/**
	 * Gets the caret position.
	 * @param descend if true and the caret lies in a container, the position inside the container is returned.
	 */
	public abstract Position2 getCaret(boolean descend);
	/**
	 * Gets the selection anchor position.
	 * @param descend if true and the anchor lies in a container, the position inside the container is returned.
	 */
	public abstract Position2 getAnchor(boolean descend);
	/**
	 * Gets text selection range in a particular node.
	 * @param node
	 * @return {start, end} of selected range, or null if nothing is selected in the node
	 */
	public abstract int[] getSelectionRange(BlockElement node);
	/**
	 * Move the cursor according to a movement command.
	 * @param cmd
	 * @param keepAnchor
	 */
	public abstract void move( MovementCommand cmd, boolean keepAnchor );
	/**
	 * Insert text at the cursor position.
	 * @param text the text to insert
	 */
	public abstract void insert(String text);
	/**
	 * Delete the selected range.
	 */
	public abstract void deleteSelection();
	/**
	 * Change formatting options.
	 */
	public abstract void applyFormat( ColourFormat preferences );
    /**
     * Get selected text formatting options.
     */
	public abstract ColourFormat getSelectedFormat();
	/**
	 * Read formatted text into document.
	 */
	public abstract void readFrom( TextSerializer serializer ) throws SerializationException;


	/**
	 * Candidates for completion at the caret. Must not be null, since Caret2 reads its size; an
	 * item is applied only when the list holds exactly one.
	 */
	public abstract List getAutocompletionItems();


	/**
	 * Receives an item taken from getAutocompletionItems; Caret2 notifies its listeners
	 * afterwards.
	 */
	public abstract void applyCompletion(Object selected);
}
