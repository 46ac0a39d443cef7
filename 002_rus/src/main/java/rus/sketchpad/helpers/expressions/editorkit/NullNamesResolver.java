/*
 * A resolver that knows no names: isKnownName is false, formatName returns null, and forScope
 * returns itself.
 */
package rus.sketchpad.helpers.expressions.editorkit;

import formatting.ObjectFormatter;

public class NullNamesResolver implements NamesResolver {

	public boolean isKnownName(String name)
	{
		return false;
	}

	public String formatName(String name, ObjectFormatter format)
	{
		return null;
	}

	public NamesResolver forScope(String scope)
	{
		return this;
	}
}
