package rus.sketchpad.gui.text.flavours.text.input;

import java.util.List;

import rus.sketchpad.gui.text.format.ScriptStyle;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import formatting.ObjectFormatter;
import textcompletion.TextLookup;

/**
 * Конвертер узла выражения в список текстовых блоков.
 */
interface NodeConverter {
	/**
	 * Проверяет, что данный конвертер можно применить к указанному узлу.
	 * @param expressionNode	узел выражения
	 * @return	true, если можно, иначе false
	 */
	boolean matches(ExpressionNode expressionNode);

	/**
	 * Выполняет конвертирование узла.
	 * @param node	узел выражения
	 * @return	список из блоков текста
	 */
	List convert(ExpressionNode node, ScriptStyle baseStyle, TextLookup textLookup, ObjectFormatter changeListener);
}
