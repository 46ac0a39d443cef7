/*
 * Sizes the container from the first visible child, which CardLayout keeps as the one shown card.
 * Insets and gaps are added around that size. With no visible child, the sizes come from
 * CardLayout, which takes the largest card.
 */
package rus.sketchpad.gui.components;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Card layout ("cardlayoutex") whose preferred and minimum sizes are those of the card shown, not
 * of the largest card, so a dialog packs to the page it shows.
 */
public class CardLayoutEx extends CardLayout {
    public CardLayoutEx() {
    }

    public CardLayoutEx(int hgap, int vgap) {
        super(hgap, vgap);
    }

    public Dimension preferredLayoutSize(Container parent) {
        Component card = visibleCard(parent);
        return card == null ? super.preferredLayoutSize(parent) : around(parent, card.getPreferredSize());
    }

    public Dimension minimumLayoutSize(Container parent) {
        Component card = visibleCard(parent);
        return card == null ? super.minimumLayoutSize(parent) : around(parent, card.getMinimumSize());
    }

    private Dimension around(Container parent, Dimension size) {
        Insets insets = parent.getInsets();
        // Gaps count on both sides. For example, a 200x100 card with insets of 5 and hgap 4, vgap
        // 3 gives 218x116.
        return new Dimension(size.width + insets.left + insets.right + getHgap() * 2,
                size.height + insets.top + insets.bottom + getVgap() * 2);
    }

    private static Component visibleCard(Container parent) {
        // The lock keeps the child list stable while it is scanned.
        synchronized (parent.getTreeLock()) {
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component component = parent.getComponent(i);
                if (component.isVisible()) {
                    return component;
                }
            }
            // An empty container, or one with every child hidden, ends here.
            return null;
        }
    }
}
