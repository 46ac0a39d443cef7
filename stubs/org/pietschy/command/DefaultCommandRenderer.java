// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Sets text, mnemonic and icon from the face; buttons get the description as tooltip, menu items
 * only when the manager enables menu tooltips, and items their accelerator.
 */
public class DefaultCommandRenderer implements CommandRenderer {
    public void renderButton(AbstractButton button, RenderContext context) {
        Face face = context.getFace();
        if (face != null) {
            configureButton(button, face);
            button.setToolTipText(face.getDescription());
        }
    }

    public void renderMenuItem(JMenuItem item, RenderContext context) {
        Face face = context.getFace();
        if (face == null) {
            return;
        }
        configureButton(item, face);
        boolean tooltips = context.getCommand().getCommandManager().isMenuTooltipsEnabled();
        item.setToolTipText(tooltips ? face.getDescription() : null);
        if (!(item instanceof JMenu)) {
            item.setAccelerator(face.getAccelerator());
        }
    }

    protected void configureButton(AbstractButton button, Face face) {
        button.setText(face.getText());
        button.setIcon(face.getIcon());
        Integer mnemonic = face.getMnemonic();
        button.setMnemonic(mnemonic != null ? mnemonic.intValue() : 0);
        Integer index = face.getMnemonicIndex();
        if (mnemonic != null && index != null && face.getText() != null && index.intValue() < face.getText().length()) {
            button.setDisplayedMnemonicIndex(index.intValue());
        }
    }
}
