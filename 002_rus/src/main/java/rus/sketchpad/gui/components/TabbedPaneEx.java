package rus.sketchpad.gui.components;

import javax.swing.JTabbedPane;

/**
 * The forms' tabbed pane ("tabbedpane"), drawn by {@link TabbedPaneExUI}.
 */
public class TabbedPaneEx extends JTabbedPane {
    public void updateUI() {
        setUI(new TabbedPaneExUI(this));
    }
}
