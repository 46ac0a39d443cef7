/*
 * Holds foreground and background colours and folds each opacity into its colour's alpha channel.
 * put keeps COLOUR in step with FGOPACITY, and BGCOLOUR with BGOPACITY, whichever of the pair is
 * set first. DEFAULT holds opaque black on white, and FontFormat copies it.
 */
package rus.sketchpad.gui.text.format;

import java.awt.Color;

public class ColourFormat extends BaseFormat {
	
	/**
	 * Constructing a FormatParameter registers its name, so these run once, when the class is
	 * initialised. Creating another parameter with one of these names throws.
	 */
	public static final FormatParameter COLOUR;
	public static final FormatParameter BGCOLOUR;
	public static final FormatParameter FGOPACITY;
	public static final FormatParameter BGOPACITY;
	static {
		COLOUR = new FormatParameter("colour", Color.class);
		BGCOLOUR = new FormatParameter("bgcolour", Color.class);
		FGOPACITY = new FormatParameter("fg-opacity", Double.class);
		BGOPACITY = new FormatParameter("bg-opacity", Double.class);
	}
		
	public ColourFormat() {
		
	}
	
	protected static final ColourFormat DEFAULT;
	static {
		// Colours are set before opacities, so each opacity call rewrites the stored colour's
		// alpha, here to 255.
		DEFAULT = new ColourFormat();
		DEFAULT.setForegroundColour(Color.BLACK);
		DEFAULT.setBackgroundColour(Color.WHITE);
		DEFAULT.setFGOpacity(1.0);
		DEFAULT.setBGOpacity(1.0);
	}
	
	public Color getColour() {
		return (Color) get(COLOUR);
	}
	
	public Color getBackgroundColour() {
		return (Color) get(BGCOLOUR);
	}
	
	public void setForegroundColour(Color colour) {
		put(COLOUR, colour);
	}
	
	public void setBackgroundColour(Color colour) {
		put(BGCOLOUR, colour);
	}
	
	public void setFGOpacity(double opacity) {
		put(FGOPACITY, Double.valueOf(opacity));
	}
	
	public void setBGOpacity(double opacity) {
		put(BGOPACITY, Double.valueOf(opacity));
	}
	
	/**
	 * Opacity maps to alpha as (int)(255 * opacity). For example, 0.5 gives 127. An opacity
	 * outside 0..1 gives an alpha outside 0..255, which the Color constructor rejects.
	 */
	@Override
	public void put(FormatParameter param, Object value) {
		
		// The base put runs first so that the type check applies and the raw colour is stored. The
		// branches below then replace it with the alpha-adjusted copy.
		super.put(param, value);
		
		if (COLOUR == param) {
			Color colour = (Color) value;
			int opacity = has(FGOPACITY) ? (int) (255.0 * ((Double) get(FGOPACITY)).doubleValue()) : 255;
			// The write goes to the map rather than to this.put, so the override is not
			// re-entered.
			properties.put(COLOUR, new Color(colour.getRed(), colour.getGreen(), colour.getBlue(), opacity));
		} else if (BGCOLOUR == param) {
			Color colour = (Color) value;
			int opacity = has(BGOPACITY) ? (int) (255.0 * ((Double) get(BGOPACITY)).doubleValue()) : 255;
			properties.put(BGCOLOUR, new Color(colour.getRed(), colour.getGreen(), colour.getBlue(), opacity));
		} else if (FGOPACITY == param) {
			double opacity = ((Double) value).doubleValue();
			// Setting an opacity before any colour stores black at that opacity.
			Color colour = !has(COLOUR) ? Color.BLACK : ((Color) get(COLOUR));
			properties.put(COLOUR, new Color(colour.getRed(), colour.getGreen(), colour.getBlue(), (int) (255.0 * opacity)));
		} else if (BGOPACITY == param) {
			double opacity = ((Double) value).doubleValue();
			Color colour = !has(BGCOLOUR) ? Color.BLACK : ((Color) get(BGCOLOUR));
			properties.put(BGCOLOUR, new Color(colour.getRed(), colour.getGreen(), colour.getBlue(), (int) (255.0 * opacity)));
		}
		
	}

}
