package rus.sketchpad.gui.text.flavours.text.input;

import java.util.Collections;
import java.util.List;

import app.text.block.BoxBlockWrapper;
import expr.tree.BinaryOpNode;
import rus.sketchpad.gui.text.flavours.text.structure.HBox;
import rus.sketchpad.gui.text.flavours.text.structure.IndexedExpression;
import rus.sketchpad.gui.text.format.ScriptStyle;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.Operator;
import formatting.ObjectFormatter;
import textcompletion.TextLookup;

/**
 * Конвертер узла возведения в степень в группу блоков.
 */
final class PowConverter implements NodeConverter {
	/**
	 * Подходит для бинарной операции {@linkplain Operator#POW}.
	 * @param expressionNode проверяемый узел
	 * @return true, если узел является возведением в степень
	 */
	public boolean matches(ExpressionNode expressionNode) {
		return expressionNode instanceof BinaryOpNode && Operator.POW == ((BinaryOpNode) expressionNode).getOperator();
	}
	
	/**
	 * Строит основание с показателем степени в правом верхнем индексе.
	 * @param node узел возведения в степень
	 * @return список из одного блока
	 */
	public List convert(ExpressionNode node, ScriptStyle baseStyle, TextLookup textLookup, ObjectFormatter changeListener) {
		// The base keeps baseStyle while the exponent is one step smaller, so x^2 becomes x with a
		// smaller 2 at the top right.
		List l1 = ExpressionFormatter.formatNode(node.getChild(0), baseStyle, textLookup, changeListener);
		List l2 = ExpressionFormatter.formatNode(node.getChild(1), baseStyle.smaller(), textLookup, changeListener);
		// The base is boxed as a whole, so for (a+b)^2 the index attaches to the entire base.
		HBox driggerBox = new HBox(l1, false);
		BoxBlockWrapper driggerAtom = new BoxBlockWrapper(driggerBox);
		HBox powerBox = new HBox(l2, false);
		BoxBlockWrapper powerAtom = new BoxBlockWrapper(powerBox);
		IndexedExpression powerExpr = new IndexedExpression(driggerAtom, IndexedExpression.IndexLocation.TR, powerAtom);
		// This always returns a one-element list.
		return Collections.singletonList(new BoxBlockWrapper(powerExpr));
	}
}
