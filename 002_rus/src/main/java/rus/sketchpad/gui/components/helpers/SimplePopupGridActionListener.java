/*
 * Fires a SimplePopupGrid item when its button is clicked, hiding the grid first so the popup is
 * closed before the item's action runs.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

final class SimplePopupGridActionListener implements ActionListener {

    final JMenuItem menuItem;

    final SimplePopupGrid grid;

    SimplePopupGridActionListener(SimplePopupGrid grid, JMenuItem mi) {
        this.grid = grid;
        this.menuItem = mi;
    }

    // ActionListener

    public void actionPerformed(ActionEvent e) {
        grid.setVisible(false);
        menuItem.doClick();
    }

}
