package rus.sketchpad.gui.text.flavours.expression.formulaStructure;

/**
 * Описание переменной: её тип, имя и описание.
 */
public class VariableDescriptor {
	/**
	 * Тип переменной.
	 */
	private final FormulaEntityType type;

	/**
	 * Имя переменной.
	 */
	private final String name;

	/**
	 * Описание переменной.
	 */
	private final String description;

	/**
	 * Конструктор дескриптора.
	 * @param type тип переменной.
	 * @param name имя переменной.
	 * @param description описание переменной.
	 */
	public VariableDescriptor(FormulaEntityType type, String name, String description) {
		// Values are stored as given with no null checks, and getType and name return them
		// unchanged.
		this.type = type;
		this.name = name;
		this.description = description;
	}

	/**
	 * @return тип переменной.
	 */
	public FormulaEntityType getType() {
		return type;
	}

	/**
	 * @return имя переменной.
	 */
	public String name() {
		return name;
	}
}
