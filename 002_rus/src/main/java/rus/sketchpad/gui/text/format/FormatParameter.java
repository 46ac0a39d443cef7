/*
 * Named, typed keys for format maps. Each constructor registers the key under its name in a shared
 * registry that setByName searches, and a repeated name throws. Keys compare by identity.
 */
package rus.sketchpad.gui.text.format;

import java.util.HashMap;
import java.util.Map;

public final class FormatParameter {
	
	final String name;
	final Class type;
	static final Map REGISTRY = new HashMap();
	
	public FormatParameter(String name, Class type) {
		if (REGISTRY.containsKey(name)) {
			throw new IllegalArgumentException("parameter name already registered: " + name);
		}
		this.name = name;
		this.type = type;
		REGISTRY.put(name, this);
	}
	
	public String name() {
		return name;
	}
	
	@Override
	public String toString() {
		return name;
	}

}
