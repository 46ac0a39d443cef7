/*
 * Token that marks an index in the input and records which IndexedExpression.IndexLocation that
 * index takes.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import rus.sketchpad.gui.text.flavours.text.structure.IndexedExpression;

public class IndexToken extends Token {
	static int id = registerClass(IndexToken.class);

	final IndexedExpression.IndexLocation location;

	public IndexToken(IndexedExpression.IndexLocation location) {
		super();
		this.location = location;
	}
}
