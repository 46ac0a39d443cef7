/*
 * Resolves names for a text object and adds "::result:" names. In these, the part between braces
 * is a MessageFormat pattern applied to the owner's value; all other names go to
 * ParentsNamesResolver. Compiled formats are cached by pattern text.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.text.MessageFormat;

import org.apache.commons.collections.map.ReferenceMap;

import formatting.ObjectFormatter;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.view.HtmlUtils;

class ResultFormattingEvaluator extends ParentsNamesResolver {
	/**
	 * Entries can vanish from this reference map, so formatName rebuilds a format whenever get
	 * returns null.
	 */
	private final ReferenceMap formatCache = new ReferenceMap(0, 1);

	final TextObject owner;

	public ResultFormattingEvaluator(TextObject owner, IFrame parents) {
		super(parents.getSheet());
		this.owner = owner;
	}

	@Override
	public boolean isKnownName(String name) {
		return name.startsWith("::result:") || super.isKnownName(name);
	}

	@Override
	public String formatName(String name, ObjectFormatter formatter) {

		if (name.startsWith("::result:")) {
			int openBrace = name.indexOf('{');
			int closeBrace = name.lastIndexOf('}');
			if (openBrace >= 0 && closeBrace >= 0) {
				// The pattern runs from the first '{' to the last '}'. For example,
				// "::result:{0,number,#.##}" yields "{0,number,#.##}".
				final String formatPattern = name.substring(openBrace,
						closeBrace + 1);

				MessageFormat format = (MessageFormat) formatCache
						.get(formatPattern);
				if (format == null) {
					format = new MessageFormat(formatPattern);
					// The NaN symbols are adjusted once, before caching.
					HtmlUtils.replaceNaNSymbols(format);
					formatCache.put(formatPattern, format);
				}

				return owner.formatValue(format, owner.value);
			}
			// A result name without both braces is returned as is.
			return name;
		}
		return super.formatName(name, formatter);
	}

}
