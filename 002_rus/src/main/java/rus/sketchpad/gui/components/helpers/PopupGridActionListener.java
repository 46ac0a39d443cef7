/*
 * Routes a click on a PopupGrid button to the menu item it stands for: hides the grid, clears the
 * button's rollover highlight, then fires the item through doClick.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;

final class PopupGridActionListener implements ActionListener {

    final JButton button;

    final JMenuItem menuItem;

    final PopupGrid grid;

    PopupGridActionListener(PopupGrid grid, JButton button, JMenuItem mi) {
        this.grid = grid;
        this.button = button;
        this.menuItem = mi;
    }

    // ActionListener

    public void actionPerformed(ActionEvent e) {
        grid.setVisible(false);
        button.getModel().setRollover(false);
        menuItem.doClick();
    }

}
