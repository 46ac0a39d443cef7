// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import java.util.EventObject;

/** The members of a group changed. */
public class GroupEvent extends EventObject {
    public GroupEvent(CommandGroup group) {
        super(group);
    }

    public CommandGroup getGroup() {
        return (CommandGroup) getSource();
    }
}
