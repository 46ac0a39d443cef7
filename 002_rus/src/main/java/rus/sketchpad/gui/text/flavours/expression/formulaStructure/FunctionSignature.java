package rus.sketchpad.gui.text.flavours.expression.formulaStructure;

import java.util.Collections;
import java.util.List;

/**
 * Сигнатура функции: имя, тип возвращаемого значения, а также типы,
 * имена и описания параметров.
 * @see FormulaEntityType
 */
public class FunctionSignature {
	/**
	 * Имя функции.
	 */
	private final String name;

	/**
	 * Тип возвращаемого значения.
	 */
	private final FormulaEntityType returnType;

	/**
	 * Типы параметров.
	 */
	private final List parameterTypes;

	/**
	 * Имена параметров.
	 */
	private final List parameterNames;

	/**
	 * Описания параметров.
	 */
	private final List parameterDescriptions;

	/**
	 * Конструктор сигнатуры. Все три списка должны быть одного размера.
	 * @param name имя функции.
	 * @param returnType тип возвращаемого значения.
	 * @param parameterTypes типы параметров.
	 * @param parameterNames имена параметров.
	 * @param parameterDescriptions описания параметров.
	 * @throws IllegalArgumentException если размеры списков не совпадают.
	 */
	public FunctionSignature(String name, FormulaEntityType returnType, List parameterTypes, List parameterNames, List parameterDescriptions) {
		// Sizes are checked before anything is stored. A null list fails here with
		// NullPointerException.
		if (parameterTypes.size() != parameterNames.size() || parameterTypes.size() != parameterDescriptions.size())
			throw new IllegalArgumentException("Mismatched sizes of lists of parameter names, types and descriptions.");
		this.name = name;
		this.returnType = returnType;
		// These are read-only views, not copies. Later changes to the caller's lists still show
		// through, including size changes that break the equal-size rule.
		this.parameterTypes = Collections.unmodifiableList(parameterTypes);
		this.parameterNames = Collections.unmodifiableList(parameterNames);
		this.parameterDescriptions = Collections.unmodifiableList(parameterDescriptions);
	}

	/**
	 * @return имя функции.
	 */
	public String name() {
		return name;
	}

	/**
	 * @return тип возвращаемого значения.
	 */
	public FormulaEntityType getReturnType() {
		return returnType;
	}

	/**
	 * @return количество параметров.
	 */
	public int getParameterCount() {
		return parameterTypes.size();
	}

	/**
	 * @param idx номер параметра.
	 * @return тип параметра.
	 */
	public FormulaEntityType getParameterType(int idx) {
		// The lists are raw, so an element of the wrong type fails only here with
		// ClassCastException, not in the constructor.
		return (FormulaEntityType) parameterTypes.get(idx);
	}

	/**
	 * @param idx номер параметра.
	 * @return имя параметра.
	 */
	public String getParameterName(int idx) {
		return (String) parameterNames.get(idx);
	}

	/**
	 * @param idx номер параметра.
	 * @return описание параметра.
	 */
	public String getParameterDescription(int idx) {
		return (String) parameterDescriptions.get(idx);
	}

	/**
	 * То же, что и {@link #name()}.
	 * @return имя функции.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Текстовое представление сигнатуры вида
	 * <pre>ТИП имя(ТИП параметр,ТИП параметр)</pre>
	 */
	public String description() {
		// For example, "NUMBER dist(POINT a,POINT b)". There is no space after commas, and with no
		// parameters the result is "NUMBER f()".
		StringBuffer s = new StringBuffer();
		s.append(returnType); s.append(' ');
		s.append(name);
		s.append('(');
		for (int i = 0; i < getParameterCount(); i++) {
			s.append(getParameterType(i));
			s.append(' ');
			s.append(getParameterName(i));
			if (i != getParameterCount() - 1) s.append(',');
		}
		s.append(')');
		return s.toString();
	}
}
