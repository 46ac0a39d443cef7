/*
 * Shift-reduce stack for the parser. Each pushed token enters three parallel stacks, one for its
 * class id, one for the rules listed under that id and one for the value itself, and then the top
 * is reduced again and again. Rule classes rewrite the top values and keep the three stacks in
 * step. The finished stack must hold exactly one value before getBlocks or getParagraphs can read
 * it.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import gnu.trove.TIntArrayList;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import app.text.block.BlockElement;
import app.text.block.BoxBlockWrapper;
import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.structure.HBox;
import rus.sketchpad.gui.text.flavours.text.structure.IndexedExpression;
import rus.sketchpad.gui.text.flavours.text.structure.ScriptBlock;
import rus.sketchpad.gui.text.format.FormatUtils;

public class ParserState {

	/**
	 * Holds the Token id of each stacked value, index for index with valueStack and ruleStack.
	 */
	final TIntArrayList argumentCounts = new TIntArrayList();
	final Stack ruleStack = new Stack();
	final Stack valueStack = new Stack();

	public void push(Token value)
		throws FromTeX.TeXParseException
	{
		// A token class registers when it initializes, which it must have done for value to exist,
		// so this lookup finds the id.
		final int id = Token.getId(value.getClass());
		argumentCounts.add(id);
		valueStack.push(value);
		ruleStack.push(ReductionRule.reductionsByToken.get(id));
		reduce();
	}

	public List getBlocks() throws FromTeX.TeXParseException {
		// Any count other than one means the input did not reduce to a single result.
		if (1 != valueStack.size())
			throw new FromTeX.TeXParseException();
		Token result = (Token) valueStack.get(0);
		if (result instanceof BoxList)
			return ((BoxList) result).boxes;
		else
			throw new FromTeX.TeXParseException();
	}

	public List getParagraphs() throws FromTeX.TeXParseException {
		if (1 != valueStack.size())
			throw new FromTeX.TeXParseException();
		Token result = (Token) valueStack.get(0);
		// A lone ParagraphBreak means there was no paragraph content, so the result is an empty
		// list.
		if (result instanceof ParagraphBreak)
			return Collections.EMPTY_LIST;
		if (result instanceof StructureList)
			return ((StructureList) result).structures;
		else
			throw new FromTeX.TeXParseException();
	}

	private void reduce() throws FromTeX.TeXParseException {
		final int len = valueStack.size();
		// i counts down from the top. The rule list at position len-i is tried only with rules
		// whose pattern is exactly i long, so a list's rules apply only when its token would start
		// the pattern. Shorter matches win. For example, with BoxList, BoxList on top, i=2 picks a
		// two-token rule listed under the lower BoxList.
		for (int i = 1; i <= ReductionRule.maxPatternLength && i <= len; i++) {
			List reductions = (List) ruleStack.get(len - i);
			for (Iterator j = reductions.iterator(); j.hasNext();) {
				ReductionRule rule = (ReductionRule) j.next();
				if (i == rule.pattern.length) {
					if (rule.matches(this)) {
						rule.apply(this);
						// One rewrite changes the stack, so reduction restarts from the new top
						// and the outer loops stop.
						reduce();
						return;
					}
				}
			}
		}
	}

	/**
	 * Patterns list token ids from the lower to the upper stack position, the reverse of the order
	 * in which the rules pop them. Reading each X.id here makes that token class register.
	 */
	final static public ReductionRule TEXT_BLOCKS_TEXT_BLOCKS = new TextBlocksRule(new int[] {BoxList.id, BoxList.id}); 
	final static public ReductionRule PARAMETERS_LIST_PARAMETERS_LIST = new ParametersListRule(new int[] {ParameterMap.id, ParameterMap.id});
	final static public ReductionRule PARAMETER_NAME_PARAMETER_VALUE = new ParameterRule(new int[] {ParameterName.id, ParameterValue.id});
	final static public ReductionRule COMMAND1_PARAMETERS_LIST = new Command1Rule(new int[] {NamedCommand.id, SpaceToken.id, ParameterMap.id, Newline.id});
	final static public ReductionRule COMMAND2_PARAMETERS_LIST = new Command2Rule(new int[] {ParameterizedCommand2.id, SpaceToken.id, ParameterMap.id, Newline.id});
	final static public ReductionRule MM_TAG_TEXT_BLOCKS_MM_TAG = new MathTagRule(new int[] {MathTag.id, BoxList.id, MathTag.id});
	final static public ReductionRule TEXT_BLOCKS_PARAGRAPH_TAG = new ParagraphTagRule(new int[] {BoxList.id, ParagraphBreak.id});
	final static public ReductionRule PARAGRAPHS_LIST_PARAGRAPHS_LIST = new ParagraphsListRule(new int[] {StructureList.id, StructureList.id});
	final static public ReductionRule PARAGRAPHS_LIST_PARAGRAPH_TAG = new ParagraphsTagRule(new int[] {StructureList.id, ParagraphBreak.id});
	final static public ReductionRule PARAMETRIZED_COMMAND1_TEXT_BLOCKS = 
		new CommandDefinitionRule(new int[] {NamedCommand.id, LeftBrace.id, BoxList.id, RightBrace.id});
	final static public ReductionRule PARAMETRIZED_COMMAND2_TEXT_BLOCKS_TEXT_BLOCKS = 
		new NewCommandRule(new int[] {ParameterizedCommand2.id,
				LeftBrace.id, BoxList.id, RightBrace.id,
				LeftBrace.id, BoxList.id, RightBrace.id});
	final static public ReductionRule LEFT_BRACKET_TEXT_BLOCKS_RIGHT_BRACKET = new DelimitedRule(new int[] {SymbolToken.id, BoxList.id, RightBracket.id});
	final static public ReductionRule TEXT_BLOCKS_INDEX_TEXT_BLOCKS = new SubSupRule(new int[] {BoxList.id, IndexToken.id, BoxList.id});
	final static public ReductionRule TEXT_BLOCKS_INDEX_TEXT_BLOCKS_2 = new FractionRule(new int[] {BoxList.id, IndexToken.id, LeftBrace.id, BoxList.id, RightBrace.id});

	/**
	 * Takes the last box of second as the base and makes first the index, then pushes one BoxList
	 * that holds the resulting IndexedExpression. Both lists must be non-empty, and second is
	 * changed in place.
	 */
	static void buildIndexed(ParserState stacks, IndexedExpression.IndexLocation location, BoxList first, BoxList second) throws FromTeX.TeXParseException {
		BlockElement s = (BlockElement) second.boxes.remove(second.boxes.size() - 1);
		// The boxes before the base are pushed back first so they stay below the result. For
		// example, second [a, b, c] pushes [a, b] and then the indexed c.
		if (!second.boxes.isEmpty())
			stacks.push(second); 
		BlockElement head = (BlockElement) first.boxes.get(0);
		BlockElement s1;
		// a single one-character script block is used as the index directly
		if (1 == first.boxes.size() && head instanceof ScriptBlock && 1 == head.length())
			s1 = head;
		else
			s1 = new BoxBlockWrapper(new HBox(first.boxes, true));
		FormatUtils.shrinkScript(s1);
		IndexedExpression i;
		// An existing indexed expression is extended from its unwrapped IndexedExpression instead
		// of being nested as a wrapped box.
		if (s instanceof BoxBlockWrapper && ((BoxBlockWrapper) s).getWrapped() instanceof IndexedExpression) { 
			IndexedExpression b = (IndexedExpression) ((BoxBlockWrapper) s).getWrapped(); 
			i = new IndexedExpression(b, location, s1);  
		}
		else
			i = new IndexedExpression(s, location, s1);
		stacks.push(new BoxList(new BoxBlockWrapper(i), false));
	}
}
