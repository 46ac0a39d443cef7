/*
 * Serves as a combo-box model of font names and keeps two maps that translate between those names
 * and Font objects. The constructor seeds the list from the parallel FONTS_NAMES and FONTS arrays.
 * remap turns any font it has not seen into a new entry, so the list grows as fonts are met. The
 * static helpers give default font names and, when a font can't render some text, try a fixed list
 * of fallbacks of the same kind, chosen by isAntiqua.
 */
package rus.sketchpad.gui.components;

import gnu.trove.THashMap;

import java.awt.Font;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

public class FontsUtils extends DefaultComboBoxModel
{
	/**
	 * Parallel to FONTS: entry i names FONTS[i], so both arrays must keep the same length and
	 * order.
	 */
	private static String[] FONTS_NAMES = { "Arial", "Courier", "Times", "Verdana" };
	private static Font[] FONTS = new Font[] 
	{	
		new Font("Arial", Font.PLAIN, 1),
		new Font("Courier New", Font.PLAIN, 1),
		new Font("Times New Roman", Font.PLAIN, 1),
		new Font("Verdana", Font.PLAIN, 1),
	};
	
	// mapping between postfixed name as used on menu item
	// and its font
	private final Map fontByName = new THashMap();
	// maps both postfixed and simple names
	private final Map nameBySimpleName = new THashMap();

	public FontsUtils()
	{	
		for (int i = 0; i < FONTS_NAMES.length; i++)
		{
			String postfixedName = FONTS_NAMES[i];
			Font font = FONTS[i];
			fontByName.put(postfixedName, font);
			// Keyed by Font.getName(), which is the name given to the Font constructor, so
			// "Courier New" maps back to the shorter list name "Courier".
			nameBySimpleName.put(font.getName(), postfixedName);
			addElement(postfixedName);
		}
	}

	public Font map(String postfixedName)
	{
		return (Font) fontByName.get(postfixedName);
	}
	
	public String remap(Font font)
	{
		String newPostfixedName = font.getName();
		// An unknown name becomes its own list entry. For example, a "Dialog" font adds "Dialog"
		// to the model and to both maps, and the lookup below then returns "Dialog".
		if (!nameBySimpleName.containsKey(newPostfixedName))
		{
			fontByName.put(newPostfixedName, font);
			nameBySimpleName.put(newPostfixedName, newPostfixedName);
			addElement(newPostfixedName);
		}
		
		return (String) nameBySimpleName.get(font.getName());
	}
	
	public static Font defaultAntiqua(int style, float size)
	{
		// The float size is truncated, so 12.7 becomes 12.
		return new Font(defaultAntiquaName(), style, (int) size);
	}
	
	public static String defaultAntiquaName()
	{
		return "Times New Roman";
	}

	public static String defaultGrotesqueName()
	{
		return "Arial";
	}
	
	private static final Font[] FONT_ALTERNATIVES_ANTIQUA = new Font[] 
    { 
		new Font("Times New Roman", Font.PLAIN, 1),
		new Font("Courier New", Font.PLAIN, 1),
		new Font("Serif", Font.PLAIN, 1),
		new Font("DialogInput", Font.PLAIN, 1)
		};
	
	private static final Font[] FONT_ALTERNATIVES_GROTESQUE = new Font[] 
	    { 
			new Font("Arial", Font.PLAIN, 1),
			new Font("Lucida Sans Unicode", Font.PLAIN, 1),
			new Font("Lucida Sans", Font.PLAIN, 1),
			new Font("Verdana", Font.PLAIN, 1)
			};
	
	public static Font findAppropriateFont(CharacterIterator charsIterator, int start, int limit, Font initialFont)
	{
		// canDisplayUpTo returns -1 when every character in start..limit can be shown, otherwise
		// the index of the first one that can't.
		if (initialFont.canDisplayUpTo(charsIterator, start, limit) < 0)
		{
			return initialFont;
		}
		
		final int style = initialFont.getStyle();
		final int size = initialFont.getSize();
		
		// Fallbacks are tried in array order, and the first that covers the whole range is
		// returned with the initial font's style and size; null means none fits.
		if (isAntiqua(initialFont))
		{
			for (Font alternative : FONT_ALTERNATIVES_ANTIQUA)
			{
				if (alternative.canDisplayUpTo(charsIterator, start, limit) < 0)
				{
					return alternative.deriveFont(style, size);
				}
			}
		}
		else
		{
			for (Font alternative : FONT_ALTERNATIVES_GROTESQUE)
			{
				if (alternative.canDisplayUpTo(charsIterator, start, limit) < 0)
				{
					return alternative.deriveFont(style, size);
				}
			}
		}
		
		return null;
	}
	
	public static Font findAppropriateFont(String s, Font initialFont)
	{
		return findAppropriateFont(new StringCharacterIterator(s), 0, s.length(), initialFont);
	}
	
	private static final String[] ANTIQUA_FAMILIES = new String[]
	{ "TIMES", "DIALOGINPUT", "SERIF", "COURIER", "BODONI", "GARAMOND" };
	
	private static final String[] NON_ANTIQUA_FAMILIES = new String[]
	{ "SANSSERIF" }; 
	
	public static boolean isAntiqua(Font font)
	{
		// Matching is by substring of the upper-cased family: the logical "SansSerif" family
		// contains "SERIF" but is then excluded by the "SANSSERIF" entry, so it returns false.
		String family = font.getFamily().toUpperCase();
		
		for (String s : ANTIQUA_FAMILIES)
		{
			if (family.indexOf(s) >= 0)
			{
				for (String t : NON_ANTIQUA_FAMILIES)
				{
					if (family.indexOf(t) >= 0)
					{
						return false;
					}
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	public static final int[] FONT_SIZES = 
	{
		8, 10, 12, 14, 18, 24, 36
	};
}
