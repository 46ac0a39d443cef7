/*
 * Refresh hook for the font-size command. It sets the size combo to empty text, so after a state
 * update no size appears selected.
 */
package rus.sketchpad.gui.components.editors.htmleditor;

import rus.sketchpad.gui.components.editors.Refreshable;

final class FontSizeStateUpdater implements Refreshable
{
    final PlainTextHelper helper;

    FontSizeStateUpdater(PlainTextHelper helper)
    {
        this.helper = helper;
    }

    public void updateUI()
    {
        helper.cmbFontSizes.setSelectedItem("");
    }
}
