package rus.sketchpad.gui.text.flavours.text.input;

import java.util.List;

import rus.sketchpad.gui.text.format.ScriptStyle;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;
import formatting.ObjectFormatter;
import textcompletion.TextLookup;

/**
 * Конвертер узлов, подходящих под {@linkplain FormatRuleSet#fourthRule},
 * у которых аргумент функции - число или переменная.
 */
final class FunctionPowerConverter implements NodeConverter {
	/**
	 * Подходит, если узел удовлетворяет {@linkplain FormatRuleSet#fourthRule},
	 * а первый аргумент функции - число или переменная.
	 * @param expressionNode проверяемый узел
	 * @return true, если конвертер применим
	 */
	public boolean matches(ExpressionNode expressionNode) {
		// fourthRule is checked first, so the three-level getChild path below is reached only for
		// nodes it accepts.
		if(!FormatRuleSet.fourthRule.matches(expressionNode))
			return false;
		// первый аргумент вызова функции
		ExpressionNode base = expressionNode.getChild(0).getChild(0).getChild(0);
		// Any argument other than a number or variable returns false.
		return base.getType() == NodeType.NUMBER || base.getType() == NodeType.VARIABLE;
	}

	/**
	 * Форматирует узел как функцию с индексом.
	 * @param node конвертируемый узел
	 * @return список блоков
	 */
	public List convert(ExpressionNode node, ScriptStyle baseStyle, TextLookup textLookup, ObjectFormatter changeListener) {
		// The name comes from the first child, the index from the second child, and the argument
		// from the path checked in matches.
		return FormatRuleSet.formatIndexed(node.getChild(0).getName(), node.getChild(1), node.getChild(0).getChild(0).getChild(0), baseStyle, textLookup, changeListener);
	}
}
