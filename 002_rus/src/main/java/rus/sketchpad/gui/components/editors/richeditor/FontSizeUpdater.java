/*
 * Sets the font size combo box to the helper's current size; a size of zero or below shows an
 * empty entry instead.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import rus.sketchpad.gui.components.editors.Refreshable;

final class FontSizeUpdater implements Refreshable {
    final RichTextHelper owner;

    FontSizeUpdater(RichTextHelper owner) {
        this.owner = owner;
    }

    public void updateUI() {
        int size = owner.getCurrentFontSize();
        if (size > 0) {
            owner.cmbFontSizes.setSelectedItem(size);
        } else {
            owner.cmbFontSizes.setSelectedItem("");
        }
    }
}
