// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

/** Shows a command's face on a button or menu item. */
public interface CommandRenderer {
    void renderButton(AbstractButton button, RenderContext context);

    void renderMenuItem(JMenuItem item, RenderContext context);
}
