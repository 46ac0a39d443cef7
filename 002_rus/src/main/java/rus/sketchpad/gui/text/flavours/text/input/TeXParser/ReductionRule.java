package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

/**
 * A reduction of the parser stacks: when the token ids on top of the stack equal the pattern,
 * apply replaces those tokens.
 */
abstract class ReductionRule {
	/**
	 * Rules by the id of their pattern's first token. An id without rules gives an empty list.
	 */
	static final Map reductionsByToken = new HashMap() {
		@Override
		public Object get(Object id) {
			Object rules = super.get(id);
			return null == rules ? Collections.EMPTY_LIST : rules;
		}
	};

	/**
	 * The longest pattern of any rule made so far.
	 */
	static int maxPatternLength = 0;

	final int[] pattern;

	ReductionRule(int[] pattern) {
		this.pattern = pattern;
		Integer first = Integer.valueOf(pattern[0]);
		List rules = (List) reductionsByToken.get(first);
		if (rules.isEmpty()) {
			rules = new ArrayList();
			reductionsByToken.put(first, rules);
		}
		rules.add(this);
		maxPatternLength = Math.max(maxPatternLength, pattern.length);
	}

	/**
	 * True if the token ids on top of the stack equal the pattern.
	 */
	boolean matches(ParserState stacks) {
		final int size = stacks.argumentCounts.size();
		if (size < pattern.length)
			return false;
		for (int i = 0; i < pattern.length; i++) {
			if (pattern[i] != stacks.argumentCounts.get(size - pattern.length + i))
				return false;
		}
		return true;
	}

	abstract void apply(ParserState stacks) throws FromTeX.TeXParseException;

	/**
	 * Removes the top token from all three stacks and returns it.
	 */
	static Token popValue(ParserState stacks) {
		stacks.ruleStack.pop();
		stacks.argumentCounts.remove(stacks.argumentCounts.size() - 1);
		return (Token) stacks.valueStack.pop();
	}
}
