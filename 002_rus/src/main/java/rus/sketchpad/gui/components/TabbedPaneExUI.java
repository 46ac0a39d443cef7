/*
 * Tabbed pane UI that keeps its owning TabbedPaneEx and picks the layout by tab policy:
 * AlternateTabLayout for scrolling tabs, TabLayoutManager otherwise.
 */
package rus.sketchpad.gui.components;

import java.awt.LayoutManager;

import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class TabbedPaneExUI extends BasicTabbedPaneUI {
	final TabbedPaneEx owner;

	protected TabbedPaneExUI(TabbedPaneEx owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected LayoutManager createLayoutManager() {
		return tabPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT ? new AlternateTabLayout(this) : new TabLayoutManager(this);
	}
	
}
