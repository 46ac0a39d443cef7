// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Makes the menus and menu items that groups and commands render themselves into. */
public interface MenuFactory {
    JMenuBar createMenuBar();

    JMenu createMenu();

    JMenuItem createMenuItem();

    JCheckBoxMenuItem createCheckBoxMenuItem();

    JPopupMenu createPopupMenu();
}
