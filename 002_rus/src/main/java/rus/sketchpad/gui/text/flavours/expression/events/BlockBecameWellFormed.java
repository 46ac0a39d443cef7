package rus.sketchpad.gui.text.flavours.expression.events;

import javax.swing.event.ChangeEvent;

import app.text.block.BlockElement;

/**
 * Событие о том, что блок выражения стал корректным.
 * Источником события является сам блок.
 */
public class BlockBecameWellFormed extends ChangeEvent {
	/**
	 * Блок, ставший корректным.
	 */
	private final BlockElement block;

	/**
	 * Конструктор события {@linkplain BlockBecameWellFormed}.
	 * @param block блок, породивший событие.
	 */
	public BlockBecameWellFormed(BlockElement block) {
		// EventObject rejects a null source with IllegalArgumentException, so the block must not
		// be null.
		super(block);
		this.block = block;
	}
}
