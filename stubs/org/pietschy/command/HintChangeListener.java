// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import java.util.EventListener;

/** Told when a command's hint changes: the command, the old and the new hint. */
public interface HintChangeListener extends EventListener {
    void hintChanged(Object command, Object oldHint, Object newHint);
}
