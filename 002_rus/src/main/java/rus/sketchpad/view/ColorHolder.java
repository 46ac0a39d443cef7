/*
 * Interface for storable objects that hold a colour and a palette colour, notify change listeners,
 * and clone into another ColorHolder.
 */
package rus.sketchpad.view;

import java.awt.Color;

import javax.swing.event.ChangeListener;

import rus.sketchpad.storage.Storable;

/**
* Interface for a color-dependent object
*/
public interface ColorHolder extends Cloneable, Storable {
	public void setColor(Color color);
	public Color getColor();

	public void setPaletteColor(Color paletteColor);
	public Color getPaletteColor();

	public void addChangeListener(ChangeListener listener);
	public void removeChangeListener(ChangeListener listener);

	public ColorHolder clone();
}
