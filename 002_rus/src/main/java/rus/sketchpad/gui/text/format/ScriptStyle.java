/*
 * Script styles run from largest to smallest. smaller steps one place down, and returns null for
 * SS, which has no entry in NEXT_SMALLER.
 */
package rus.sketchpad.gui.text.format;

import java.util.EnumMap;
import java.util.Map;

public enum ScriptStyle {
	
	D,
	T,
	S,
	SS;
	
	private static final Map NEXT_SMALLER;
	
	static {
		NEXT_SMALLER = new EnumMap(ScriptStyle.class);
		NEXT_SMALLER.put(D, T);
		NEXT_SMALLER.put(T, S);
		NEXT_SMALLER.put(S, SS);
	}
	
	public ScriptStyle smaller() {
		return (ScriptStyle) NEXT_SMALLER.get(this);
	}

}
