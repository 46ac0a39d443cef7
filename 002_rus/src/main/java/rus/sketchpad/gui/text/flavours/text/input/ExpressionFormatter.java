package rus.sketchpad.gui.text.flavours.text.input;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.text.block.BoxBlockWrapper;
import expr.tree.BinaryOpNode;
import expr.tree.RootNode;
import expr.tree.UnaryOpNode;
import formatting.ObjectFormatter;
import radical.BracketsBlock;
import rus.sketchpad.gui.text.flavours.text.structure.ExpressionBlock;
import rus.sketchpad.gui.text.flavours.text.structure.ScriptBlock;
import rus.sketchpad.gui.text.flavours.text.structure.TextBuffer;
import rus.sketchpad.gui.text.format.FontFormat;
import rus.sketchpad.gui.text.format.ScriptStyle;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.Operator;
import rus.sketchpad.helpers.expressions.parser.ExpressionParser;
import rus.sketchpad.helpers.expressions.parser.ParseException;
import textcompletion.TextLookup;

/**
 * Записывает выражение в виде формулы: дерево выражения превращается в блоки текста.
 */
public class ExpressionFormatter {

	private ExpressionFormatter() {
	}

	/**
	 * Разбирает выражение и записывает его одним абзацем.
	 * @param expression текст выражения
	 * @param textLookup names that stand for objects are shown as references through it; may be
	 *            null
	 * @return список из одного абзаца
	 */
	public static List parse(String expression, TextLookup textLookup, ObjectFormatter objectFormatter) throws ParseException {
		RootNode root = new ExpressionParser().parseCached(expression);
		List blocks = null == root ? Collections.EMPTY_LIST : formatNode(root, ScriptStyle.D, textLookup, objectFormatter);
		return Collections.singletonList(new ExpressionBlock(blocks));
	}

	/**
	 * Записывает узел выражения: особые правила из FormatRuleSet, иначе по виду узла.
	 * @return список блоков
	 */
	public static List formatNode(ExpressionNode node, ScriptStyle baseStyle, TextLookup textLookup, ObjectFormatter objectFormatter) {
		List special = FormatRuleSet.apply(node, baseStyle, textLookup, objectFormatter);
		if (null != special) {
			return special;
		}
		List result = new ArrayList();
		switch (node.getType()) {
			case ROOT:
				return 0 == node.getChildCount() ? result : formatNode(node.getChild(0), baseStyle, textLookup, objectFormatter);
			case BRACKETS:
				result.add(new BoxBlockWrapper(new BracketsBlock(formatNode(node.getChild(0), baseStyle, textLookup, objectFormatter))));
				return result;
			case UNARY_OP:
				if (((UnaryOpNode) node).isNegative()) {
					result.add(text("\u2212", baseStyle, false));
				}
				result.addAll(formatNode(node.getChild(0), baseStyle, textLookup, objectFormatter));
				return result;
			case BINARY_OP:
				result.addAll(formatNode(node.getChild(0), baseStyle, textLookup, objectFormatter));
				result.add(text(operatorSign(((BinaryOpNode) node).getOperator()), baseStyle, false));
				result.addAll(formatNode(node.getChild(1), baseStyle, textLookup, objectFormatter));
				return result;
			case FUNCTION_CALL:
				// a call of a function object is shown by a reference to its name, as a variable
				if (null != textLookup && textLookup.contains(node.getName())) {
					result.add(new TextBuffer(node.getName()));
				} else {
					result.add(text(node.getName(), baseStyle, false));
				}
				result.add(new BoxBlockWrapper(new BracketsBlock(formatNode(node.getChild(0), baseStyle, textLookup, objectFormatter))));
				return result;
			case ARGUMENT_LIST:
				for (int i = 0; i < node.getChildCount(); i++) {
					if (0 != i) {
						result.add(text(", ", baseStyle, false));
					}
					result.addAll(formatNode(node.getChild(i), baseStyle, textLookup, objectFormatter));
				}
				return result;
			case VARIABLE:
				// a name of an object is shown as a reference to it
				if (null != textLookup && textLookup.contains(node.getName())) {
					result.add(new TextBuffer(node.getName()));
				} else {
					result.add(text(node.getName(), baseStyle, true));
				}
				return result;
			case NUMBER:
			case STRING:
				result.add(text(node.getExpressionText(), baseStyle, false));
				return result;
			default:
				return result;
		}
	}

	/**
	 * A text block in the given script style, italic for names of variables.
	 */
	static ScriptBlock text(String s, ScriptStyle style, boolean italic) {
		ScriptBlock block = new ScriptBlock(s);
		FontFormat format = FontFormat.createDefault();
		format.setScriptStyle(style);
		format.setItalic(italic);
		block.applyFormat(format, 0, block.length(), 0);
		return block;
	}

	private static String operatorSign(Operator operator) {
		switch (operator) {
			case MINUS:
				return "\u2212";
			case LESS:
				return "<";
			case GREATER:
				return ">";
			default:
				return operator.getMathML();
		}
	}
}
