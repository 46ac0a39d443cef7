// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import javax.swing.AbstractButton;

/** Makes the buttons that commands render themselves into. */
public interface ButtonFactory {
    AbstractButton createButton();

    AbstractButton createToggleButton();
}
