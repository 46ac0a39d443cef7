package rus.sketchpad.gui.text.flavours.expression.events;

import javax.swing.event.ChangeEvent;

import app.text.block.BlockElement;

/**
 * Событие об удалении блока выражения.
 * Источником события является удалённый блок.
 */
public class BlockWasRemoved extends ChangeEvent {
	/**
	 * Удалённый блок.
	 */
	private final BlockElement block;

	/**
	 * Конструктор события {@linkplain BlockWasRemoved}.
	 * @param block блок, породивший событие.
	 */
	public BlockWasRemoved(BlockElement block) {
		// The removed block is the source, so a null block throws IllegalArgumentException from
		// EventObject.
		super(block);
		this.block = block;
	}
}
