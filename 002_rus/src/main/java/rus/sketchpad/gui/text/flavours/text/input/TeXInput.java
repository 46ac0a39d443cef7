package rus.sketchpad.gui.text.flavours.text.input;

import java.util.List;

import rus.sketchpad.gui.text.flavours.text.input.TeXParser.Parser2;

/**
 * Высокоуровневые обёртки для методов парсинга текстовых блоков.
 */
public class TeXInput {
	/**
	 * Разбирает строку и возвращает результат разбора по абзацам.
	 */
	public static List parseTree(String source) throws FromTeX.TeXParseException {
		Parser2 parser;
		// A fresh parser is made per call, so no state carries over between calls. If parse
		// throws, no list is returned.
		parser = new Parser2();
		parser.parse(source);
		return parser.getParagraphs();
	}

	/**
	 * Разбирает строку и возвращает плоский список блоков.
	 */
	public static List parseFlat(String source) throws FromTeX.TeXParseException {
		Parser2 parser;
		parser = new Parser2();
		parser.parse(source);
		return parser.getBlocks();
	}
}
