/*
 * Edits a font value through a family list and a size combo. The sizes come from
 * FontsUtils.FONT_SIZES, both boxes start at the model's current font, and a change in either box
 * writes a new font back to the "font" value model.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import rus.sketchpad.gui.components.AbstractPropertiesPanel;
import rus.sketchpad.gui.components.FontsListBox;
import rus.sketchpad.gui.components.FontsUtils;

public class StringAttributesViewController extends AbstractPropertiesPanel {

	public StringAttributesViewController(JComponent component) {
		super(component);

		final FontsListBox fontFamilyBox = (FontsListBox) engine
				.find("$font-family");
		final JComboBox fontSizeBox = (JComboBox) engine
				.find("$font-size");

		for (int fontSize : FontsUtils.FONT_SIZES)
			fontSizeBox.addItem(fontSize);

		final ValueModel valueModel = model
				.getValueModel("font");
		final Font font = (Font) valueModel.getValue();

		fontFamilyBox.setSelectedFont(font);
		fontSizeBox.setSelectedItem(font.getSize());

		final ActionListener fontChangeActionListener = new ActionListener() {
			public void actionPerformed(final ActionEvent actionEvent) {
				final Font font = fontFamilyBox.getSelectedFont();
				// Deriving with Font.PLAIN drops any bold or italic style of the chosen family;
				// the size is unboxed from the combo's Integer item.
				valueModel
						.setValue(font.deriveFont(Font.PLAIN, ((Integer) fontSizeBox
								.getSelectedItem()).intValue()));
			}
		};

		// Listeners are attached after the initial selection, so filling the boxes does not write
		// to the model.
		fontFamilyBox.addActionListener(fontChangeActionListener);
		fontSizeBox.addActionListener(fontChangeActionListener);
	}
}
