/*
 * Base of all parser tokens, with a registry that gives each token class an integer id.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.HashMap;
import java.util.Map;

public abstract class Token {
	Token() {
		super();
	}

	private static int nextId = 0;
	private static Map idsByClass = new HashMap(); 
	/**
	 * Ids run 0, 1, 2 and on in the order the classes initialize, so they are not fixed. getId on
	 * an unregistered class fails when it unboxes null.
	 */
	static int registerClass(Class c) {
		int i = nextId++;
		idsByClass.put(c, i);
		return i;
	}
	static int getId(Class c) {
		return (Integer) idsByClass.get(c);
	}
}
