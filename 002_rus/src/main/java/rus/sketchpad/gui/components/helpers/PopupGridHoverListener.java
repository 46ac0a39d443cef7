/*
 * When the pointer enters a PopupGrid button, formats the grid's infoPattern with that button's
 * tooltip text and shows the result in the grid's info label; other sources are ignored.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

import rus.sketchpad.global.ResourceManager;

class PopupGridHoverListener extends MouseAdapter {

    final PopupGrid grid;

    PopupGridHoverListener(PopupGrid grid) {
        this.grid = grid;
    }

    // MouseListener

    public void mouseEntered(MouseEvent e) {
        final Object source = e.getSource();
        if (source instanceof JButton) {
            final JButton button = (JButton) source;
            grid.infoLabel.setText(ResourceManager.format(grid.infoPattern, button.getToolTipText()));
        }
    }

}
