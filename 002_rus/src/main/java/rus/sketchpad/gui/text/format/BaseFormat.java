/*
 * Stores typed format values in a map keyed by FormatParameter, and rejects any value whose
 * runtime class is not exactly the parameter's declared type. Values can be set directly, parsed
 * from text through the parameter registry, copied from another format, or narrowed to the entries
 * shared with another format. put, putParsed and putAll all go through put, so a subclass override
 * that keeps derived state in step runs for each of them. intersect instead writes the backing map
 * directly and does not call put.
 */
package rus.sketchpad.gui.text.format;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseFormat {

	/**
	 * Only FormatParameter keys are accepted; any other key fails the cast with ClassCastException
	 * before the type check runs.
	 */
	protected Map properties = new HashMap() {
		
		@Override
		public Object put(Object key, Object value) {
			return checkedPut((FormatParameter) key, value);
		}
		
        public Object checkedPut(FormatParameter k, Object v){
            // The check compares classes exactly, so an instance of a subclass of the declared
            // type is rejected, and a null value throws NullPointerException at getClass.
            if (k.type != v.getClass()){
                      throw new IllegalArgumentException(k.name + " should have type " + k.type);
            }
            return super.put(k, v);
		}
        
	};
	
	/**
	 * putParsed uses these for Color parameters. Lookup is case-sensitive with lowercase keys, so
	 * "Red" is not found and yields null, which checkedPut then cannot store.
	 */
	private static final Map COLOURS_BY_NAME;
	static {
		COLOURS_BY_NAME = new HashMap();
		COLOURS_BY_NAME.put("white", Color.WHITE);
		COLOURS_BY_NAME.put("lightgray", Color.LIGHT_GRAY);
		COLOURS_BY_NAME.put("gray", Color.GRAY);
		COLOURS_BY_NAME.put("darkgray", Color.DARK_GRAY);
		COLOURS_BY_NAME.put("black", Color.BLACK);
		COLOURS_BY_NAME.put("red", Color.RED);
		COLOURS_BY_NAME.put("pink", Color.PINK);
		COLOURS_BY_NAME.put("orange", Color.ORANGE);
		COLOURS_BY_NAME.put("yellow", Color.YELLOW);
		COLOURS_BY_NAME.put("green", Color.GREEN);
		COLOURS_BY_NAME.put("magenta", Color.MAGENTA);
		COLOURS_BY_NAME.put("cyan", Color.CYAN);
		COLOURS_BY_NAME.put("blue", Color.BLUE);
	}
		
	public BaseFormat() {
		
	}
	
	public Object get(FormatParameter name) {
		return properties.get(name);
	}
		
	public void put(FormatParameter name, Object value) {
		properties.put(name, value);
	}
	
	/**
	 * An unknown name only prints a warning and leaves the format unchanged.
	 */
	public void setByName(String parameterName, String parameterValue) {
		FormatParameter p = (FormatParameter) FormatParameter.REGISTRY.get(parameterName);
		if (null != p) {
			putParsed(p, parameterValue);
		} else {
			System.out.println("warning: parameter " + parameterName + " not defined");
		}
	}
	
	/**
	 * Numeric text that does not parse throws NumberFormatException. Boolean text is true only for
	 * exactly "true" or "yes", so "True" or "1" give false.
	 */
	public void putParsed(FormatParameter p, String parameterValue) {
		if (String.class == p.type) {
			put(p, parameterValue);
		} else if (Double.class == p.type) {
			put(p, Double.valueOf(parameterValue));
		} else if (Long.class == p.type) {
			put(p, Long.valueOf(parameterValue));
		} else if (Integer.class == p.type) {
			put(p, Integer.valueOf(parameterValue));
		} else if (Boolean.class == p.type) {
			put(p, Boolean.valueOf("true".equals(parameterValue) || "yes".equals(parameterValue)));
		} else if (Color.class == p.type) {
			put(p, COLOURS_BY_NAME.get(parameterValue));
		} else {
			throw new UnsupportedOperationException("Can't handle descriptions of " + p.type);
		}
	}
	
	public boolean has(FormatParameter o) {
		return properties.containsKey(o);
	}
	
	/**
	 * Entries are copied one by one through put so that subclass overrides rebuild their derived
	 * state. Order follows the source map's iteration.
	 */
	public void putAll(BaseFormat format) {
		Iterator i = format.properties.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			put((FormatParameter) e.getKey(), e.getValue());
		}
	}

	/**
	 * Matches are collected first and swapped in afterwards, so the map is never changed while it
	 * is being iterated. Example: this {bold=true, italic=false} and the argument {bold=true,
	 * italic=true} leave {bold=true}.
	 */
	public void intersect(BaseFormat format) {
		Map oldProperties = new HashMap(properties.size());
		Iterator i = properties.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			FormatParameter k = (FormatParameter) e.getKey();
			Object v = e.getValue();
			// not preserved unless it's present in param format with same value 
			if (format.properties.containsKey(k) && format.properties.get(k).equals(v)) {
				oldProperties.put(k, v);
			}
		}
		properties.clear();
		properties.putAll(oldProperties);
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof BaseFormat == false) {
			return false;
		}
		BaseFormat format = (BaseFormat) o;
		// Differing key sets fail early, so the loop below can assume that every key exists in
		// both maps.
		if (!properties.keySet().equals(format.properties.keySet())) {
			return false;
		}
		Iterator i = properties.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			Object v1 = e.getValue();
			Object v2 = format.properties.get(e.getKey());
			if (!v1.equals(v2)) {
				return false;
			}
		}
		return true;
	}
	
	

}
