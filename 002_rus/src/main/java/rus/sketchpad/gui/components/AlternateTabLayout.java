package rus.sketchpad.gui.components;

/**
 * Layout used for the scroll tab layout policy.
 */
public class AlternateTabLayout extends TabLayoutManager {
	final TabbedPaneExUI ui;

	/**
	 * Created by TabbedPaneExUI.createLayoutManager when the tab pane uses SCROLL_TAB_LAYOUT.
	 */
	protected AlternateTabLayout(TabbedPaneExUI ui) {
		super(ui);
		this.ui = ui;
	}

}
