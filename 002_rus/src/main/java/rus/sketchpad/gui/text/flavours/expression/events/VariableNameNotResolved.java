package rus.sketchpad.gui.text.flavours.expression.events;

import javax.swing.event.ChangeEvent;

import app.formula.VariableBlock;

/**
 * Событие о том, что имя переменной не удалось разрешить.
 * Источником события является узел переменной.
 */
public class VariableNameNotResolved extends ChangeEvent {
	/**
	 * Узел переменной с неразрешённым именем.
	 */
	private final VariableBlock variable;

	/**
	 * Конструктор события {@linkplain VariableNameNotResolved}.
	 * @param variable узел переменной, имя которой не разрешено.
	 */
	public VariableNameNotResolved(VariableBlock variable) {
		// The variable node becomes the event source, and EventObject throws
		// IllegalArgumentException if it is null.
		super(variable);
		this.variable = variable;
	}
}
