/*
 * Reduces MathTag, BoxList, MathTag into one BoxList that holds a MathBlock built from the
 * enclosed boxes.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import app.text.block.BoxBlockWrapper;
import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.structure.MathBlock;

final class MathTagRule extends ReductionRule {
	MathTagRule(int[] pattern) {
		super(pattern);
	}

	@Override
	void apply(ParserState stacks)
		throws FromTeX.TeXParseException
	{
		popValue(stacks);
		final BoxList c = (BoxList) popValue(stacks);
		popValue(stacks);
		final MathBlock b = new MathBlock(c.boxes);
		// Pushing through stacks.push instead of valueStack records the new token's id and rules
		// and reduces it at once against the values below it.
		stacks.push(new BoxList(new BoxBlockWrapper(b), false));
	}
}
