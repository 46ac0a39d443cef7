/*
 * Shows the font size of the caret's selected format in the helper's size combo box, or selects a
 * blank entry when the format carries no size.
 */
package rus.sketchpad.gui.components.editors.tex;

import rus.sketchpad.gui.components.editors.Refreshable;
import rus.sketchpad.gui.text.format.FontFormat;

final class FontSizeUpdater implements Refreshable {

    final TeXTextHelper helper;

    FontSizeUpdater(TeXTextHelper helper) {
        this.helper = helper;
    }

    public void updateUI() {
        // The format stores the size as an Integer, so the combo box is handed an Integer item.
        Integer oSize = (Integer)helper.caret.getSelectedFormat().
                get(FontFormat.FONT_SIZE);

        if (oSize != null) {
            helper.cmbFontSizes.setSelectedItem(oSize);
        }
        else {
            helper.cmbFontSizes.setSelectedItem("");
        }
    }
}
