// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import java.util.EventListener;

/** Told when the members of a group change. */
public interface GroupListener extends EventListener {
    void membersChanged(GroupEvent event);
}
