/*
 * Formats the first argument's boxes with each named parameter in turn, then pushes them as one
 * run of boxes that plain text next to it may join.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.format.FormatUtils;

/**
 * \styled[name=value,...]{text}: the parameters format the text over its whole length.
 */
final class TextModeRule extends CommandDefinition {
	TextModeRule(String command, int argumentCount) {
		super(command, argumentCount);
	}

	@Override
	void process(ParserState stacks, Map parameters, List... arguments)
		throws FromTeX.TeXParseException
	{
		// With no parameters the text is pushed unformatted.
		for (Iterator i = parameters.entrySet().iterator(); i.hasNext();) {
			final Map.Entry e = (Map.Entry) i.next();
			FormatUtils.applyFormat(arguments[0], (String) e.getKey(), (String) e.getValue());
		}
		stacks.push(new BoxList(arguments[0], false));
	}
}
