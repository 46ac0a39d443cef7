// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/** Lets each member make its own widgets. */
public class DefaultGroupMemberFactory implements GroupMemberFactory {
    public void addToolbarMember(JToolBar toolbar, ToolbarFactory factory, CommandGroup group, Command member) {
        member.addTo(toolbar, factory, group);
    }

    public JMenuItem createMenuMember(MenuFactory factory, String faceName, CommandGroup group, Command member) {
        return member.createMenuItem(faceName, factory, group);
    }
}
