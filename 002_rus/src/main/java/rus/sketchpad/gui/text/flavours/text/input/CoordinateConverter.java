package rus.sketchpad.gui.text.flavours.text.input;

import java.util.Collections;
import java.util.List;

import app.text.block.BoxBlockWrapper;
import expr.tree.ArgumentListNode;
import expr.tree.FunctionCallNode;
import expr.tree.VariableNode;
import rus.sketchpad.gui.text.flavours.text.structure.HBox;
import rus.sketchpad.gui.text.flavours.text.structure.IndexedExpression;
import rus.sketchpad.gui.text.flavours.text.structure.ScriptBlock;
import rus.sketchpad.gui.text.format.FontFormat;
import rus.sketchpad.gui.text.format.ScriptStyle;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import formatting.ObjectFormatter;
import textcompletion.TextLookup;

/**
 * Конвертер вызова getX/getY от одной переменной в запись X или Y
 * с нижним индексом.
 */
final class CoordinateConverter implements NodeConverter {
	/**
	 * Подходит для вызова функции getX или getY, у которой ровно один
	 * аргумент, и этот аргумент - переменная.
	 * @param expressionNode проверяемый узел
	 * @return true, если конвертер применим
	 */
	public boolean matches(ExpressionNode expressionNode) {
		if (!(expressionNode instanceof FunctionCallNode)) return false;
		FunctionCallNode f = (FunctionCallNode) expressionNode;
		// The cast assumes the first child of a call is an ArgumentListNode; any other node there
		// throws ClassCastException.
		ArgumentListNode argumentList = (ArgumentListNode) f.getChild(0);
		// Names are matched exactly. getX(A) matches, while getx(A), getX(2) and getX(A,B) do not.
		return ("getX".equals(f.getName()) || "getY".equals(f.getName())) && 1 == argumentList.getChildCount() && argumentList.getChild(0) instanceof VariableNode;
	}

	/**
	 * Строит X или Y с аргументом в правом нижнем индексе.
	 * @param node узел вызова getX или getY
	 * @return список из одного блока
	 */
	public List convert(ExpressionNode node, ScriptStyle baseStyle, TextLookup textLookup, ObjectFormatter changeListener) {
		String      f = node.getName();
		// Since matches allows only getX and getY, any name other than getX yields Y.
		ScriptBlock x = new ScriptBlock(("getX".equals(f) ? "X" : "Y"));
		FontFormat  s = FontFormat.createDefault();
		s.setScriptStyle(baseStyle);
		// The letter takes baseStyle, and its subscript is also formatted in baseStyle rather than
		// a smaller style.
		x.applyFormat(s, 0, x.length(), 0);

		// аргумент вызова становится нижним индексом
		List innards = ExpressionFormatter.formatNode(node.getChild(0).getChild(0), baseStyle, textLookup, changeListener);

		BoxBlockWrapper label = new BoxBlockWrapper(new HBox(innards, false));
		// For example, getX(A) becomes X with A as its bottom-right index.
		return Collections.singletonList(new BoxBlockWrapper(
			new IndexedExpression(x, IndexedExpression.IndexLocation.BR, label)
		));
	}
}
