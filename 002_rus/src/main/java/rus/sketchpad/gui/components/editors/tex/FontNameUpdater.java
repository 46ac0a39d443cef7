/*
 * Shows the font family of the caret's selected format in the helper's family combo box, or a
 * blank entry when the format carries no family name.
 */
package rus.sketchpad.gui.components.editors.tex;

import rus.sketchpad.gui.components.editors.Refreshable;
import rus.sketchpad.gui.text.format.FontFormat;

final class FontNameUpdater implements Refreshable {

    final TeXTextHelper helper;

    FontNameUpdater(TeXTextHelper helper) {
        this.helper = helper;
    }

    public void updateUI() {
        // Needs helper.caret to be set already.
        String family = (String)helper.caret.getSelectedFormat().
                get(FontFormat.FONT_NAME);

        if (family != null) {
            helper.cmbFontFamilies.setSelectedFamily(family);
        }
        else {
            helper.cmbFontFamilies.setSelectedItem("");
        }
    }
}
