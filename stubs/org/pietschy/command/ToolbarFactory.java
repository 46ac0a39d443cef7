// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import javax.swing.JToolBar;

/** Makes the toolbars of groups and the buttons on them. */
public interface ToolbarFactory extends ButtonFactory {
    JToolBar createToolbar();
}
