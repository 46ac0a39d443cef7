/*
 * Refresh hook for the font-family command. It clears the family combo box, so after a state
 * update no family appears selected.
 */
package rus.sketchpad.gui.components.editors.htmleditor;

import rus.sketchpad.gui.components.editors.Refreshable;

final class FontFamilyStateUpdater implements Refreshable
{
    final PlainTextHelper helper;

    FontFamilyStateUpdater(PlainTextHelper helper)
    {
        this.helper = helper;
    }

    public void updateUI()
    {
        helper.cmbFontFamilies.setSelectedFamily("");
    }
}
