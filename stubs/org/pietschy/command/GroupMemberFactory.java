// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/** Makes the widgets that stand for the members of a group. */
public interface GroupMemberFactory {
    void addToolbarMember(JToolBar toolbar, ToolbarFactory factory, CommandGroup group, Command member);

    JMenuItem createMenuMember(MenuFactory factory, String faceName, CommandGroup group, Command member);
}
