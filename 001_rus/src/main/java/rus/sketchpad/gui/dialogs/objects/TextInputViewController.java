/*
 * Text input dialog controller that sets up the shared style tab and overrides
 * setFontAndColorInRichText with an empty body.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

public class TextInputViewController extends BaseComponentViewController {
	public TextInputViewController(final JComponent component) {
		super(component);
		ParameterViewController.setupStyleTab(engine, model);
	}

	@Override
	protected void setFontAndColorInRichText(Font font, Color color) {
	}
}
