package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Named parameters of a command, read from "[name=value,...]".
 */
public class ParameterMap extends Token {
	static int id = registerClass(ParameterMap.class);

	final Map parameters;

	ParameterMap(String name, String value) {
		super();
		parameters = new HashMap();
		parameters.put(name, value);
	}

	/**
	 * The later map's entries override the earlier one's.
	 */
	ParameterMap(ParameterMap earlier, ParameterMap later) {
		super();
		parameters = new HashMap(earlier.parameters);
		parameters.putAll(later.parameters);
	}
}
