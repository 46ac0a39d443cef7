package rus.sketchpad.gui.text.flavours.expression.events;

import javax.swing.event.ChangeEvent;

import app.text.block.BlockElement;

import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FormulaEntityType;

/**
 * Событие о несовпадении типов внутри блока выражения.
 * Содержит блок и оба несовпавших типа.
 */
public class TypeMismatch extends ChangeEvent {
	/**
	 * Блок, в котором найдено несовпадение типов.
	 */
	private final BlockElement block;

	/**
	 * Ожидаемый тип.
	 */
	private final FormulaEntityType expectedType;

	/**
	 * Фактический тип.
	 */
	private final FormulaEntityType actualType;

	/**
	 * Конструктор события {@linkplain TypeMismatch}.
	 * @param block блок, породивший событие.
	 * @param expectedType ожидаемый тип.
	 * @param actualType фактический тип.
	 */
	public TypeMismatch(BlockElement block, FormulaEntityType expectedType, FormulaEntityType actualType) {
		// The block is the event source and must not be null, or EventObject throws
		// IllegalArgumentException.
		super(block);
		this.block = block;
		// Neither type is checked, so null or equal types are stored as given.
		this.expectedType = expectedType;
		this.actualType = actualType;
	}
}
