/*
 * Sets the font family combo box to the helper's current family; when the helper returns null, it
 * selects the empty string so the combo shows blank.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import rus.sketchpad.gui.components.editors.Refreshable;

final class FontFamilyUpdater implements Refreshable {
    final RichTextHelper owner;

    FontFamilyUpdater(RichTextHelper owner) {
        this.owner = owner;
    }

    public void updateUI() {
        final String family = owner.getCurrentFontFamily();
        if (family != null) {
            owner.cmbFontFamilies.setSelectedFamily(family);
        } else {
            owner.cmbFontFamilies.setSelectedItem("");
        }
    }
}
