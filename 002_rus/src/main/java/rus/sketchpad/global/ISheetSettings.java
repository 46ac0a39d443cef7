/*
 * Holds per-sheet display settings: background and selection colours, background and trace images
 * each with a logical anchor, a flag for showing hidden objects, and two sizing flags. The
 * settings are storable and announce their changes through ChangeListeners.
 */
package rus.sketchpad.global;

import java.awt.Color;
import java.awt.Image;

import javax.swing.event.ChangeListener;

import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.Storable;

/**
 * Настройки листа.
 */
public interface ISheetSettings extends Storable
{
	Color getBackgroundColor();

	void setBackgroundColor(Color backgroundColor);

	Color getSelectionColor();

	void setSelectionColor(Color selectionColor);

	Image getBackgroundImage();

	void setBackgroundImage(Image bgImage);

	Vector2D getBackgroundImageAnchor();

	void setBackgroundImageAnchor(Vector2D backgroundImageAnchor);

	Image getTraceImage();

	void setTraceImage(Image image);

	Vector2D getTraceImageAnchor();

	void setTraceImageAnchor(Vector2D traceImageAnchor);

	boolean isShowHidden();

	void setShowHidden(boolean showHidden);

	void setSizeByContent(boolean sizeByContent);

	boolean isSizeByContent();

	void setSizeByWindow(boolean sizeByWindow);

	boolean isSizeByWindow();

	void addChangeListener(ChangeListener changeListener);

	void removeChangeListener(ChangeListener changeListener);
}
