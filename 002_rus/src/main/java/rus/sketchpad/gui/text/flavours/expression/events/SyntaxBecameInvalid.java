package rus.sketchpad.gui.text.flavours.expression.events;

import javax.swing.event.ChangeEvent;

import app.text.block.BlockElement;

/**
 * Событие о том, что синтаксис блока выражения стал некорректным.
 * Содержит блок и описание причины.
 */
public class SyntaxBecameInvalid extends ChangeEvent {
	/**
	 * Блок с некорректным синтаксисом.
	 */
	private final BlockElement block;

	/**
	 * Причина некорректности.
	 */
	private final String reason;

	/**
	 * Конструктор события {@linkplain SyntaxBecameInvalid}.
	 * @param block блок, породивший событие.
	 * @param reason причина некорректности.
	 */
	public SyntaxBecameInvalid(BlockElement block, String reason) {
		// A null block throws IllegalArgumentException from EventObject. The reason is stored
		// unchecked and may be null.
		super(block);
		this.block = block;
		this.reason = reason;
	}
}
