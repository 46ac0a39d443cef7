/*
 * Wraps one JTextPane in a scroll pane and hands it out through getTextPane.
 */
package rus.sketchpad.gui.components;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * A scrolled text pane ("text-pane-holder").
 */
public class TextPaneHolder extends JScrollPane {
    private final JTextPane textPane = new JTextPane();

    public TextPaneHolder() {
        setViewportView(textPane);
    }

    public JTextPane getTextPane() {
        return textPane;
    }
}
