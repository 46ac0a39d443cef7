package rus.sketchpad.gui.components;

import javax.swing.JToolBar;

/**
 * The bar of page buttons beside the canvas's horizontal scroll bar: fixed in place, with buttons
 * that show their border only under the mouse.
 */
public class PagesToolbar extends JToolBar {

    public PagesToolbar(int orientation) {
        super(orientation);
        setFloatable(false);
        setRollover(true);
        setBorderPainted(false);
    }
}
