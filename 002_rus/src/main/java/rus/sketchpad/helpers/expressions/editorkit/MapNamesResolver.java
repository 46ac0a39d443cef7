/*
 * Resolves names from a HashMap of name-to-string entries. put notifies the ChangeListenerList
 * registered for that name in watchers, if one exists. formatName ignores the formatter and
 * returns the stored string, or null for an unknown name. Every scope maps to this same resolver.
 */
package rus.sketchpad.helpers.expressions.editorkit;

import java.util.HashMap;
import java.util.Map;

import formatting.ObjectFormatter;
import rus.sketchpad.helpers.ChangeListenerList;

public final class MapNamesResolver implements NamesResolver {
	private final Map map = new HashMap();
	private final Map watchers = new HashMap();

	public void put(String name, String value)
	{
		map.put(name, value);
		final ChangeListenerList watcher = (ChangeListenerList) watchers.get(name);
		if (watcher != null)
			watcher.fireSourceChanged(this);
	}

	public boolean isKnownName(String name)
	{
		return map.containsKey(name);
	}

	public String formatName(String name, ObjectFormatter format)
	{
		return (String) map.get(name);
	}

	public NamesResolver forScope(String scope)
	{
		return this;
	}
}
