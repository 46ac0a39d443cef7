package rus.sketchpad.gui;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

import rus.sketchpad.gui.commands.ToggleCommandButton;
import rus.sketchpad.gui.components.PagesToolbar;

/**
 * Adopted version of ToggleCommandButton for pages toolbar
 */
class PagesCommands extends ToggleCommandButton {
    /**
     * Create toolbar of these commands
     * @return the pages toolbar
     */
    @Override
    public JToolBar createToolbar() {
        // installPagesGroup builds the pages toolbar through this factory, so the group appears as
        // a PagesToolbar.
        return new PagesToolbar(0);
    }

    /**
     * Create toolbar button
     * @return the button
     */
    @Override
    public AbstractButton createButton() {
        return super.createButton();
    }
}
