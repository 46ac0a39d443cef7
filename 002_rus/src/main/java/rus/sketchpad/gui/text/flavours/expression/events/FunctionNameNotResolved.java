package rus.sketchpad.gui.text.flavours.expression.events;

import javax.swing.event.ChangeEvent;

import app.formula.FunctionNode;

/**
 * Событие о том, что имя функции не удалось разрешить.
 * Источником события является узел функции.
 */
public class FunctionNameNotResolved extends ChangeEvent {
	/**
	 * Узел функции с неразрешённым именем.
	 */
	private final FunctionNode function;

	/**
	 * Конструктор события {@linkplain FunctionNameNotResolved}.
	 * @param function узел функции, имя которой не разрешено.
	 */
	public FunctionNameNotResolved(FunctionNode function) {
		// The function node is the event source, so passing null throws IllegalArgumentException
		// from EventObject.
		super(function);
		this.function = function;
	}
}
