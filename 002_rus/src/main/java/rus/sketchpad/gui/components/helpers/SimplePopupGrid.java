/*
 * Presents menu items as a grid of icon buttons inside a popup menu. Each added JMenuItem becomes
 * a button carrying the item's icon and tooltip, placed in a non-floating rollover toolbar and
 * recorded in a map so it can later be removed by its item. Clicking a button hides the popup and
 * fires the item. Hovering writes the tooltip into the info label through infoPattern. After every
 * add or removal, the grid layout is reshaped to a near-square.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class SimplePopupGrid extends JPopupMenu {

    protected final JLabel infoLabel = new JLabel("...");

    protected final JToolBar gridToolbar = new JToolBar();

    protected final GridLayout layout = new GridLayout();

    protected final String infoPattern;

    // Collaborators

    private final Map itemsToButtons = new HashMap();

    /**
     * One hover listener instance is shared by every button.
     */
    private final MouseListener mlistener = new SimplePopupGridHoverListener(this);

    // Ctor

    public SimplePopupGrid(String infoPattern) {
        this.infoPattern = infoPattern;

        // init

        setBorderPainted(true);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setOpaque(false);
        setFocusable(false);

        gridToolbar.setLayout(layout);
        gridToolbar.setBorder(null);
        gridToolbar.setFloatable(false);
        gridToolbar.setRollover(true);
        gridToolbar.setBorderPainted(false);

        // super.add is needed here because the overridden add(Component) rejects anything that is
        // not a JMenuItem.
        super.add(gridToolbar);
    }

    // JPopupMenu

    public JMenuItem add(JMenuItem mi) {
        JButton button = createButton(mi);
        gridToolbar.add(button);

        adjustLayout();

        return mi;
    }

    private JButton createButton(JMenuItem mi) {
        JButton button = new JButton();
        button.setMargin(new Insets(1, 1, 1, 1));
        button.setIcon(mi.getIcon());
        button.setToolTipText(mi.getToolTipText());
        button.addActionListener(new SimplePopupGridActionListener(this, mi));
        button.addMouseListener(mlistener);

        itemsToButtons.put(mi, button);

        return button;
    }

    private void adjustLayout() {
        final int count = gridToolbar.getComponentCount();
        // Example: 5 buttons give base 3, a 3 by 3 grid with 4 spare cells; since 4 is at least
        // the 3 columns, a row is dropped, leaving 2 rows of 3. Four buttons also give base 3 with
        // 5 spare, so 2 rows of 3. An empty grid gives 0 rows and 1 column.
        final int base = ((int) Math.sqrt(count)) + 1;

        int rows = base;
        int columns = base;

        final int rem = rows * columns - count;
        if (rem >= columns) rows--;

        layout.setColumns(columns);
        layout.setRows(rows);
    }

    // Container

    public Component add(Component comp) {
        if (comp instanceof JMenuItem) return add((JMenuItem) comp);
        throw new IllegalArgumentException("Can't add " + comp);
    }

    public void remove(int index) {
        gridToolbar.remove(index);
        adjustLayout();
    }

    public void remove(Component comp) {
        if (comp instanceof JMenuItem) {
            // An item with no recorded button changes nothing in the toolbar, but the layout is
            // still recomputed.
            final JButton button = (JButton) itemsToButtons.remove(comp);
            if (button != null) gridToolbar.remove(button);
            adjustLayout();
            return;
        }

        throw new IllegalArgumentException("Can't remove " + comp);
    }

    public void removeAll() {
        gridToolbar.removeAll();
        itemsToButtons.clear();
        adjustLayout();
    }

}
