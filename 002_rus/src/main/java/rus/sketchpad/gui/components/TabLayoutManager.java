package rus.sketchpad.gui.components;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * The tab layout of a {@link TabbedPaneExUI} (the basic look's own layout).
 */
public class TabLayoutManager extends BasicTabbedPaneUI.TabbedPaneLayout {
    protected TabLayoutManager(TabbedPaneExUI ui) {
        ui.super();
    }
}
