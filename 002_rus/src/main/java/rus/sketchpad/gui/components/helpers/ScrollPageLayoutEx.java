package rus.sketchpad.gui.components.helpers;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.ScrollPaneLayout;

/**
 * Scroll pane layout with one more place, HORIZONTAL_LEFT: a component (the pages toolbar) on the
 * row of the horizontal scroll bar, left of it. The row is made as high as the component, at the
 * expense of the viewport; when the scroll bar is hidden the component has the whole row.
 */
public class ScrollPageLayoutEx extends ScrollPaneLayout {
    public static final String HORIZONTAL_LEFT = "HorizontalLeft";

    protected Component horizontalLeft;

    @Override
    public void addLayoutComponent(String s, Component c) {
        if (HORIZONTAL_LEFT.equals(s)) {
            horizontalLeft = c;
        } else {
            super.addLayoutComponent(s, c);
        }
    }

    @Override
    public void removeLayoutComponent(Component c) {
        if (c == horizontalLeft) {
            horizontalLeft = null;
        } else {
            super.removeLayoutComponent(c);
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        final Dimension size = super.preferredLayoutSize(parent);
        if (horizontalLeft != null && horizontalLeft.isVisible()) {
            size.height += horizontalLeft.getPreferredSize().height;
        }
        return size;
    }

    @Override
    public void layoutContainer(Container parent) {
        super.layoutContainer(parent);
        if (horizontalLeft == null || !horizontalLeft.isVisible()) {
            return;
        }
        final boolean barShown = hsb != null && hsb.isVisible();
        final Rectangle view = viewport != null ? viewport.getBounds() : new Rectangle(parent.getInsets().left, parent.getInsets().top, 0, 0);
        final Rectangle bar = barShown ? hsb.getBounds() : new Rectangle(view.x, view.y + view.height, view.width, 0);
        final Dimension preferred = horizontalLeft.getPreferredSize();
        // the row grows to the component's height, taken from the bottom of the viewport
        final int grow = Math.max(0, Math.min(preferred.height - bar.height, view.height));
        if (viewport != null) {
            viewport.setBounds(view.x, view.y, view.width, view.height - grow);
        }
        if (vsb != null && vsb.isVisible()) {
            final Rectangle v = vsb.getBounds();
            vsb.setBounds(v.x, v.y, v.width, v.height - grow);
        }
        final int rowY = bar.y - grow;
        final int rowHeight = bar.height + grow;
        final int width = barShown ? Math.min(preferred.width, bar.width / 2) : bar.width;
        horizontalLeft.setBounds(bar.x, rowY, width, rowHeight);
        if (barShown) {
            hsb.setBounds(bar.x + width, rowY, bar.width - width, rowHeight);
        }
    }
}
