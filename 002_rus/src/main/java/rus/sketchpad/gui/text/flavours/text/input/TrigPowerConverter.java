package rus.sketchpad.gui.text.flavours.text.input;

import java.util.List;

import expr.tree.BinaryOpNode;
import expr.tree.FunctionCallNode;
import rus.sketchpad.gui.text.format.ScriptStyle;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;
import formatting.ObjectFormatter;
import textcompletion.TextLookup;

/**
 * Конвертер степени тригонометрической или гиперболической функции
 * из {@link #names}, показатель которой - число или переменная.
 */
final class TrigPowerConverter implements NodeConverter {

	/**
	 * Имена функций, к которым применим конвертер (регистр не учитывается).
	 */
	private final String[] names = new String[] {
		"sin", "cos", "tg", "ctg", "sh", "ch", "th", "cth"
	};

	/**
	 * Подходит для возведения в степень вызова функции из {@link #names},
	 * если показатель - число или переменная.
	 * @param expressionNode проверяемый узел
	 * @return true, если конвертер применим
	 */
	public boolean matches(ExpressionNode expressionNode) {
		// The casts below assume that a BINARY_OP node is a BinaryOpNode and a FUNCTION_CALL node
		// is a FunctionCallNode; otherwise they throw ClassCastException.
		if (expressionNode.getType() != NodeType.BINARY_OP) return false;
		if (((BinaryOpNode) expressionNode).getOperator() != Operator.POW) return false;
		ExpressionNode base = expressionNode.getChild(0);
		ExpressionNode exponent = expressionNode.getChild(1);
		if (base.getType() != NodeType.FUNCTION_CALL) return false;
		// Only a plain number or variable exponent qualifies. sin(x)^2 and sin(x)^n match, but
		// sin(x)^(n+1) does not.
		if (exponent.getType() != NodeType.NUMBER && exponent.getType() != NodeType.VARIABLE)
			return false;
		String funcName = ((FunctionCallNode) base).getName();
		for (String name : names) {
			// Case is ignored, so SIN(x)^2 matches as well; any name not in the list returns
			// false.
			if (name.equalsIgnoreCase(funcName)) return true;
		}
		return false;
	}

	/**
	 * Форматирует узел как функцию с индексом.
	 * @param expressionNode конвертируемый узел
	 * @param baseStyle базовый стиль
	 * @param textLookup
	 * @param changeListener
	 * @return список блоков
	 */
	public List convert(ExpressionNode expressionNode, ScriptStyle baseStyle, TextLookup textLookup, ObjectFormatter changeListener) {
		// The function name and its argument come from the base, and the exponent comes from the
		// second child.
		return FormatRuleSet.formatIndexed(
			expressionNode.getChild(0).getName(),
			expressionNode.getChild(1),
			expressionNode.getChild(0).getChild(0),
			baseStyle, textLookup, changeListener
		);
	}
}
