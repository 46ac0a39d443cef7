/*
 * Handler for a one-argument command that turns a single formatted ScriptBlock into a SymbolBlock
 * with the same text and format, then pushes it as a BoxList.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.List;
import java.util.Map;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.structure.ScriptBlock;
import rus.sketchpad.gui.text.flavours.text.structure.SymbolBlock;

final class SymbolCommand extends CommandDefinition {
	SymbolCommand(String command, int argumentCount) {
		super(command, argumentCount);
	}

	@Override
	void process(ParserState stacks, Map parameters,
		List... arguments)
		throws FromTeX.TeXParseException
	{
		final ScriptBlock s;
		// Any argument other than exactly one ScriptBlock, including an empty list, raises
		// TeXParseException. The parameters map is not read.
		if (1 == arguments[0].size() && arguments[0].get(0) instanceof ScriptBlock)
			s = (ScriptBlock) arguments[0].get(0);
		else
			throw new FromTeX.TeXParseException();
		// The format is copied over the full length of the new block, from 0 to o.length().
		SymbolBlock o = new SymbolBlock(s.getString());
		o.applyFormat(s.getFormat(), 0, o.length(), 0);
		stacks.push(new BoxList(o, false));
	}
}
