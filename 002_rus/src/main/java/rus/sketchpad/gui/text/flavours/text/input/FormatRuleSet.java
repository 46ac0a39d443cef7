package rus.sketchpad.gui.text.flavours.text.input;

import java.util.ArrayList;
import java.util.List;

import app.text.block.BoxBlockWrapper;
import formatting.ObjectFormatter;
import radical.BracketsBlock;
import rus.sketchpad.gui.text.flavours.text.structure.HBox;
import rus.sketchpad.gui.text.flavours.text.structure.IndexedExpression;
import rus.sketchpad.gui.text.flavours.text.structure.ScriptBlock;
import rus.sketchpad.gui.text.format.FontFormat;
import rus.sketchpad.gui.text.format.ScriptStyle;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;
import textcompletion.TextLookup;

/**
 * Особые правила записи узлов выражения, в порядке применения.
 */
final class FormatRuleSet {
	/**
	 * Степень тригонометрической функции: sin(x)^2 записывается как sin²(x).
	 */
	static final NodeConverter fourthRule = new TrigPowerConverter();

	/**
	 * The first rule that matches a node formats it. A function power with a simple argument
	 * comes before the general function power, and both before the plain power.
	 */
	static final NodeConverter[] RULES = {
		new BracketsConverter(),
		new CoordinateConverter(),
		new FunctionPowerConverter(),
		fourthRule,
		new ExpConverter(),
		new DivConverter(),
		new MulConverter(),
		new PowConverter()
	};

	private FormatRuleSet() {
	}

	/**
	 * Writes a function with an index at its name, like sin²x: the upright name with the index
	 * at its top right, then the argument. A number or variable argument stands without
	 * brackets, an argument list in brackets.
	 */
	static List formatIndexed(String name, ExpressionNode index, ExpressionNode argument, ScriptStyle baseStyle, TextLookup textLookup, ObjectFormatter objectFormatter) {
		ScriptBlock nameBlock = new ScriptBlock(name);
		FontFormat f = FontFormat.createDefault();
		f.setScriptStyle(baseStyle);
		nameBlock.applyFormat(f, 0, nameBlock.length(), 0);
		List indexBlocks = ExpressionFormatter.formatNode(index, baseStyle.smaller(), textLookup, objectFormatter);
		IndexedExpression indexed = new IndexedExpression(nameBlock, IndexedExpression.IndexLocation.TR,
				new BoxBlockWrapper(new HBox(indexBlocks, false)));
		List result = new ArrayList();
		result.add(new BoxBlockWrapper(indexed));
		List argumentBlocks = ExpressionFormatter.formatNode(argument, baseStyle, textLookup, objectFormatter);
		if (NodeType.ARGUMENT_LIST == argument.getType()) {
			result.add(new BoxBlockWrapper(new BracketsBlock(argumentBlocks)));
		} else {
			result.add(ExpressionFormatter.text(" ", baseStyle, false));
			result.addAll(argumentBlocks);
		}
		return result;
	}

	/**
	 * @return the blocks of the first rule that matches, or null if none does
	 */
	static List apply(ExpressionNode node, ScriptStyle baseStyle, TextLookup textLookup, ObjectFormatter objectFormatter) {
		for (int i = 0; i < RULES.length; i++) {
			if (RULES[i].matches(node)) {
				return RULES[i].convert(node, baseStyle, textLookup, objectFormatter);
			}
		}
		return null;
	}
}
