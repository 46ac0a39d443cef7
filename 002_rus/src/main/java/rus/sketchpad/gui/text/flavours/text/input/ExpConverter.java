package rus.sketchpad.gui.text.flavours.text.input;

import java.util.Collections;
import java.util.List;

import rus.sketchpad.gui.text.flavours.text.structure.HBox;
import rus.sketchpad.gui.text.flavours.text.structure.IndexedExpression;
import rus.sketchpad.gui.text.flavours.text.structure.ScriptBlock;
import rus.sketchpad.gui.text.format.FontFormat;
import rus.sketchpad.gui.text.format.ScriptStyle;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import app.text.block.BoxBlockWrapper;
import expr.tree.FunctionCallNode;
import formatting.ObjectFormatter;
import textcompletion.TextLookup;

/**
 * Конвертер вызова функции exp в запись e в степени аргумента.
 */
final class ExpConverter implements NodeConverter {
	/**
	 * Подходит для вызова функции с именем "exp".
	 * @param e проверяемый узел
	 * @return true, если узел является вызовом exp
	 */
	public boolean matches(ExpressionNode e) {
		// The name is compared case-sensitively, so EXP(x) or Exp(x) do not match.
		return e instanceof FunctionCallNode && "exp".equals(e.getName());
	}
	
	/**
	 * Строит курсивную e с показателем степени в правом верхнем индексе.
	 * @param node узел вызова exp
	 * @return список из одного блока
	 */
	public List convert(ExpressionNode node, ScriptStyle baseStyle, TextLookup textLookup, ObjectFormatter changeListener) {
		// первый аргумент из списка аргументов, уменьшенным стилем
		List l = ExpressionFormatter.formatNode(node.getChild(0).getChild(0), baseStyle.smaller(), textLookup, changeListener);
		// Only the first argument is shown; any further arguments of exp do not appear in the
		// result.
		ScriptBlock e = new ScriptBlock("e");
		FontFormat eFormat = FontFormat.createDefault();
		eFormat.setItalic(true);
		e.applyFormat(eFormat, 0, e.length(), 0);
		// The exponent blocks are boxed as one atom so the whole list sits in the top-right index.
		// For example, exp(x+1) gives e with x+1 raised.
		HBox powerBox = new HBox(l, false);
		BoxBlockWrapper powerAtom = new BoxBlockWrapper(powerBox);
		IndexedExpression expExpr = new IndexedExpression(e, IndexedExpression.IndexLocation.TR, powerAtom);
		return Collections.singletonList(new BoxBlockWrapper(expExpr));
	}
}
