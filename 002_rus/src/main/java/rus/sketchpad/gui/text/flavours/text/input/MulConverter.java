package rus.sketchpad.gui.text.flavours.text.input;

import java.util.ArrayList;
import java.util.List;

import expr.tree.BinaryOpNode;
import expr.tree.ConstantNode;
import expr.tree.FunctionCallNode;
import expr.tree.VariableNode;
import rus.sketchpad.gui.text.flavours.text.structure.SymbolBlock;
import rus.sketchpad.gui.text.format.FontFormat;
import rus.sketchpad.gui.text.format.ScriptStyle;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.Operator;
import formatting.ObjectFormatter;
import textcompletion.TextLookup;

/**
 * Конвертер узла умножения в группу блоков.
 */
final class MulConverter implements NodeConverter {
	/**
	 * Подходит для бинарной операции {@linkplain Operator#MUL}.
	 * @param expressionNode проверяемый узел
	 * @return true, если узел является умножением
	 */
	public boolean matches(ExpressionNode expressionNode) {
		return expressionNode instanceof BinaryOpNode && Operator.MUL == ((BinaryOpNode) expressionNode).getOperator();
	}
	
	/**
	 * Форматирует оба множителя и ставит между ними знак \cdot, если
	 * множители нельзя записать слитно.
	 * @param node узел умножения
	 * @return список блоков
	 */
	public List convert(ExpressionNode node, ScriptStyle baseStyle, TextLookup textLookup, ObjectFormatter changeListener) {
		List l1 = ExpressionFormatter.formatNode(node.getChild(0), baseStyle, textLookup, changeListener);
		List l2 = ExpressionFormatter.formatNode(node.getChild(1), baseStyle, textLookup, changeListener);
		
		ExpressionNode e1 = node.getChild(0);
		ExpressionNode e2 = node.getChild(1);
		// Factors are written side by side for x y, 2 x, 2 sin(x) and 2 x^2; any other pair, such
		// as x and 2, gets a dot. The single | evaluates every clause, but each && still guards
		// its own getChild call.
		boolean omitCdot =
			(e1 instanceof VariableNode && e2 instanceof VariableNode) |
			(e1 instanceof ConstantNode && e2 instanceof VariableNode) |
			(e1 instanceof ConstantNode && e2 instanceof FunctionCallNode) |
			(e1 instanceof ConstantNode && e2 instanceof BinaryOpNode && Operator.POW == ((BinaryOpNode) e2).getOperator() && e2.getChild(0) instanceof VariableNode);
		
		// The dot gets baseStyle, the same style the factors are formatted in.
		SymbolBlock dot = new SymbolBlock("cdot");
		FontFormat f = FontFormat.createDefault();
		f.setScriptStyle(baseStyle);
		dot.applyFormat(f, 0, dot.length(), 0);
		
		// The capacity covers both factor lists plus the optional dot.
		List result = new ArrayList(1 + l1.size() + l2.size());
		result.addAll(l1);
		// знак умножения ставится, только если множители не пишутся слитно
		if(!omitCdot) result.add(dot);
		result.addAll(l2);
		return result;
	}
}
