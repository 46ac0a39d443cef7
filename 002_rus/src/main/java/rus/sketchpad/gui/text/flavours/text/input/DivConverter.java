package rus.sketchpad.gui.text.flavours.text.input;

import java.util.Collections;
import java.util.List;

import app.text.block.BoxBlockWrapper;
import expr.tree.BinaryOpNode;
import expr.tree.BracketsNode;
import rus.sketchpad.gui.text.flavours.text.structure.FractionBlock;
import rus.sketchpad.gui.text.format.ScriptStyle;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.Operator;
import formatting.ObjectFormatter;
import textcompletion.TextLookup;

/**
 * Конвертер узла деления в блок дроби.
 */
final class DivConverter implements NodeConverter {
	/**
	 * Подходит для бинарной операции {@linkplain Operator#DIV}.
	 * @param expressionNode проверяемый узел
	 * @return true, если узел является делением
	 */
	public boolean matches(ExpressionNode expressionNode) {
		return expressionNode instanceof BinaryOpNode && Operator.DIV == ((BinaryOpNode) expressionNode).getOperator();
	}
	
	/**
	 * Строит дробь из делимого и делителя.
	 * @param node узел деления
	 * @return список из одного блока
	 */
	public List convert(ExpressionNode node, ScriptStyle baseStyle, TextLookup textLookup, ObjectFormatter changeListener) {
		ExpressionNode d = node.getChild(0);
		ExpressionNode div = node.getChild(1);
		// Only one outer pair is removed from each side. (a+b)/(c-d) becomes a+b over c-d, while
		// ((a))/b keeps (a) as the numerator.
		if (node.getChild(0) instanceof BracketsNode)
			d = node.getChild(0).getChild(0);
		if (node.getChild(1) instanceof BracketsNode)
			div = node.getChild(1).getChild(0);
		
		// внешние скобки числителя и знаменателя в дроби не нужны
		List divident = ExpressionFormatter.formatNode(d, baseStyle, textLookup, changeListener);
		// The numerator and denominator both stay in baseStyle, unlike an exponent.
		List divisor = ExpressionFormatter.formatNode(div, baseStyle, textLookup, changeListener);
		FractionBlock fraction = new FractionBlock(divident, divisor);
		// This always returns one block, the wrapped fraction.
		return Collections.singletonList( new BoxBlockWrapper(fraction) );
	}
}
