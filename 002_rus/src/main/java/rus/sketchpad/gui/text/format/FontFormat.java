/*
 * Adds font parameters to the colour format and keeps an AWT Font in step with them. Each put of
 * name, size, italic, bold or script style derives a new font from the current one. The script
 * style scales the nominal size, so font-size 64 with style T gives a 44.8-point font.
 * DEFAULT_FORMAT copies ColourFormat.DEFAULT and adds font defaults; createDefault clones it, and
 * fromMap clones it and then applies string pairs through setByName. The font object is kept
 * outside the properties map, so equals and intersect ignore it.
 */
package rus.sketchpad.gui.text.format;

import java.awt.BasicStroke;
import java.awt.Font;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import rus.sketchpad.gui.components.ScaleUtils;

public class FontFormat extends ColourFormat {
	
	public static final FormatParameter FONT_NAME;
	public static final FormatParameter FONT_SIZE;
	public static final FormatParameter ITALIC;
	public static final FormatParameter BOLD;
	public static final FormatParameter UNDERLINE;
	public static final FormatParameter SCRIPTSTYLE;
	static {
		FONT_NAME = new FormatParameter("font-name", String.class);
		FONT_SIZE = new FormatParameter("font-size", Integer.class);
		ITALIC = new FormatParameter("italic", Boolean.class);
		BOLD = new FormatParameter("bold", Boolean.class);
		UNDERLINE = new FormatParameter("underline", Boolean.class);
		SCRIPTSTYLE = new FormatParameter("scriptstyle", ScriptStyle.class);
	}
	
	/**
	 * This is only a starting point: puts replace its name, style and size. Underline is never
	 * reflected in it.
	 */
	private Font font = new Font("Times New Roman", Font.BOLD, 0);
	
	private static final Map FONT_STYLE_CODES;
	private static final Map SCALE_BY_SCRIPT_STYLE;
	
	static {
		FONT_STYLE_CODES = new HashMap();
		FONT_STYLE_CODES.put("plain", Font.PLAIN);
		FONT_STYLE_CODES.put("italic", Font.ITALIC);
		FONT_STYLE_CODES.put("bold", Font.BOLD);
		
		// These are the size multipliers applied to FONT_SIZE: D 1.0, T 0.7, S 0.5 and SS 0.4.
		SCALE_BY_SCRIPT_STYLE = new EnumMap(ScriptStyle.class);
		SCALE_BY_SCRIPT_STYLE.put(ScriptStyle.D, Double.valueOf(1.0));
		SCALE_BY_SCRIPT_STYLE.put(ScriptStyle.T, Double.valueOf(0.7));
		SCALE_BY_SCRIPT_STYLE.put(ScriptStyle.S, Double.valueOf(0.5));
		SCALE_BY_SCRIPT_STYLE.put(ScriptStyle.SS, Double.valueOf(0.4));
	}
	
	public FontFormat() {
		
	}
	
	protected static final FontFormat DEFAULT_FORMAT;
	static {
		DEFAULT_FORMAT = new FontFormat();
		// The colour defaults are copied first, then the font defaults are added through setters,
		// so the font is rebuilt step by step.
		DEFAULT_FORMAT.putAll(DEFAULT);
		DEFAULT_FORMAT.setFontName("Times New Roman");
		DEFAULT_FORMAT.setFontSize(64);
		DEFAULT_FORMAT.setItalic(false);
		DEFAULT_FORMAT.setBold(false);
		DEFAULT_FORMAT.setUnderline(false);
		DEFAULT_FORMAT.setScriptStyle(ScriptStyle.D);
	}
	
	/**
	 * The parameters that the map does not name keep their default values.
	 */
	public static FontFormat fromMap(Map map) {
		FontFormat format = createDefault();
		// Keys and values must be Strings, or the casts throw. Unknown names only print a warning.
		for (Object entry : map.entrySet()) {
			format.setByName((String) ((Map.Entry) entry).getKey(), (String) ((Map.Entry) entry).getValue());
		}
		return format;
	}
	
	public void setFont(Font font) {
		this.font = font;
	}
	
	public Font getFont() {
		return font;
	}
	
	public boolean isUnderline() {
		return ((Boolean) get(UNDERLINE)).booleanValue();
	}
	
	public BasicStroke getStroke() {
		long thickness = ScaleUtils.minusThickness(font);
		
		long pt = ScaleUtils.pixelToScaledPoints(null);
		// Both values are cast to float before dividing, so a fractional stroke width is kept.
		return new BasicStroke(((float) thickness / (float) pt));
	}
	
	public void setFontName(String fontName) {
		put(FONT_NAME, fontName);
	}
	
	public void setFontSize(int fontSize) {
		put(FONT_SIZE, Integer.valueOf(fontSize));
	}
		
	public void setItalic(boolean italic) {
		put(ITALIC, Boolean.valueOf(italic));
	}
	
	public void setBold(boolean bold) {
		put(BOLD, Boolean.valueOf(bold));
	}
	
	public void setUnderline(boolean underline) {
		put(UNDERLINE, Boolean.valueOf(underline));
	}
	
	public void setScriptStyle(ScriptStyle scriptStyle) {
		put(SCRIPTSTYLE, scriptStyle);
	}
	
	/**
	 * Each setter goes through put, so the stored font is rebuilt rather than assigned. The
	 * integer size is scaled again by the current script style.
	 */
	public void setParametersFromFont(Font font) {
		setFontName(font.getName());
		setFontSize(font.getSize());
		setItalic((Font.ITALIC == (font.getStyle() & Font.ITALIC)));
		setBold((Font.BOLD == (font.getStyle() & Font.BOLD)));
	}
	
	/**
	 * Each branch reads the other parameters it needs, and a missing one falls back to a default.
	 * After putAll, the final font is therefore consistent whatever order the entries arrive in.
	 */
	@Override
	public void put(FormatParameter param, Object value) {
		
		super.put(param, value);
		
		if (FONT_NAME == param) {
			String name = (String) value;
			// The Font constructor takes an integer size, so deriveFont restores the fractional
			// size of the old font.
			font = new Font(name, font.getStyle(), font.getSize()).deriveFont(font.getSize2D());
		} else if (FONT_SIZE == param) {
			int size = ((Integer) value).intValue();
			ScriptStyle scriptStyle;
			if (has(SCRIPTSTYLE)) { 
				scriptStyle = (ScriptStyle) get(SCRIPTSTYLE);
			} else {
				scriptStyle = ScriptStyle.D;
			}
			double scale = ((Double) SCALE_BY_SCRIPT_STYLE.get(scriptStyle)).doubleValue();
			// Example: size 64 with style S gives 64 * 0.5 = 32.0.
			font = font.deriveFont((float) (size * scale));
		} else if (ITALIC == param) {
			boolean italic = ((Boolean) value).booleanValue();
			boolean bold = !has(BOLD) ? false : ((Boolean) get(BOLD)).booleanValue();
			// Style is rebuilt from both flags, and a flag not yet set counts as false.
			font = font.deriveFont((italic ? Font.ITALIC : 0) | (bold ? Font.BOLD : 0));
		} else if (BOLD == param) {
			boolean bold = ((Boolean) value).booleanValue();
			boolean italic = !has(ITALIC) ? false : ((Boolean) get(ITALIC)).booleanValue();
			font = font.deriveFont((italic ? Font.ITALIC : 0) | (bold ? Font.BOLD : 0));
		} else if (SCRIPTSTYLE == param) {
			ScriptStyle scriptStyle = (ScriptStyle) value;
			// With no size yet, the size is taken as 1, so style S gives 0.5 until a FONT_SIZE put
			// corrects it.
			int size = !has(FONT_SIZE) ? 1 : ((Integer) get(FONT_SIZE)).intValue();
			double scale = ((Double) SCALE_BY_SCRIPT_STYLE.get(scriptStyle)).doubleValue();
			font = font.deriveFont((float) (size * scale));
		}
		
	}
	
	public static FontFormat createDefault() {
		FontFormat result = new FontFormat();
		result.putAll(DEFAULT_FORMAT);
		return result;
	}

}
