package rus.sketchpad.gui.text.flavours.text.input;

import java.util.List;

import expr.tree.BracketsNode;
import rus.sketchpad.gui.text.format.ScriptStyle;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import formatting.ObjectFormatter;
import textcompletion.TextLookup;

/**
 * Конвертер, убирающий лишнюю пару вложенных скобок.
 */
final class BracketsConverter implements NodeConverter {
	/**
	 * Подходит для узла скобок, единственный потомок которого - тоже скобки.
	 * @param expressionNode проверяемый узел
	 * @return true, если скобки вложены друг в друга
	 */
	public boolean matches(ExpressionNode expressionNode) {
		// Only a direct nested pair matches. Neither (a+b) nor ((a)+b) qualifies.
		return expressionNode instanceof BracketsNode && expressionNode.getChild(0) instanceof BracketsNode;
	}

	/**
	 * Форматирует только внутренние скобки.
	 * @param node узел внешних скобок
	 * @return список блоков
	 */
	public List convert(ExpressionNode node, ScriptStyle baseStyle, TextLookup textLookup, ObjectFormatter changeListener) {
		// The outer pair is dropped and the inner brackets node is formatted, so ((a+b)) is shown
		// as (a+b).
		return ExpressionFormatter.formatNode(node.getChild(0), baseStyle, textLookup, changeListener);
	}
}
