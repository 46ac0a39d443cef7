package rus.sketchpad.gui.components.helpers;

import java.awt.BorderLayout;

/**
 * The layout of the applet's content pane: a border layout that holds the main panel in its
 * center.
 */
public class BorderLayoutEx extends BorderLayout {
}
