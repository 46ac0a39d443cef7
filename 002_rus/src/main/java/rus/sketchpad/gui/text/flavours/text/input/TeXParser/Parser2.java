/*
 * Feeds the input into a chain of token handlers one character at a time, and each call returns
 * the handler for the next character. All handlers share one ParserState, which collects the
 * parsed result. Blocks or paragraphs are read out after end of input is signalled. The state
 * lives in fields, so repeated parse calls add to the same result.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.List;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import tex.state.TextState;

public class Parser2 {
	private final ParserState stacks = new ParserState();
	private TeXTokenHandler currentState = new TextState(stacks);

	public void parse(String input) throws FromTeX.TeXParseException {
		char[] chars = input.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];
			// Order matters here: newline is tested before general whitespace because it is
			// whitespace too. Characters that match no branch are skipped.
			if (Character.isLetter(ch))
				currentState = currentState.addChar(ch);
			else if ('\n' == ch)
				currentState = currentState.endGroup();
			else if (Character.isWhitespace(ch))
				currentState = currentState.beginGroup();
			else if (Character.isDigit(ch))
				currentState = currentState.addNumber(Integer.valueOf(new String(new char[] {ch})));
			else if (-1 != ",.`~!@#$%^&*()-+_<>/?;:'\"|".indexOf(ch))
				currentState = currentState.addSymbol(ch);
			else if ('{' == ch)
				currentState = currentState.beginScript();
			else if ('}' == ch)
				currentState = currentState.endScript();
			else if ('[' == ch)
				currentState = currentState.readCommand();
			else if (']' == ch)
				currentState = currentState.readArgument();
			else if ('=' == ch)
				currentState = currentState.skipSpaces();
			else if ('\\' == chars[i]) {
				// A backslash before one of { } \ " space , _ passes that character on as a letter
				// and consumes it, so \{ gives addChar('{'). Otherwise, and at end of input,
				// beginBrace is called.
				if (i == chars.length - 1)
					currentState = currentState.beginBrace();
				else {
					char next = chars[i + 1];
					if ('{' == next || '}' == next || '\\' == next || '"' == next
							|| ' ' == next || ',' == next || '_' == next) {
						currentState = currentState.addChar(next);
						i++;
					}
					else
						currentState = currentState.beginBrace();
				}
			}
		}
	}

	public List getBlocks() throws FromTeX.TeXParseException {
		// The handler that endBrace returns is dropped, so currentState stays the same, and
		// calling both getters runs endBrace twice.
		currentState.endBrace();
		return stacks.getBlocks();
	}

	public List getParagraphs() throws FromTeX.TeXParseException {
		currentState.endBrace();
		return stacks.getParagraphs();
	}
}
