/*
 * A popup menu that turns each added JMenuItem into a non-focusable JButton instead of a menu row.
 * Items with no CONSTRAINTS client property go into grid toolbars stacked inside a vertical center
 * toolbar, and each separator starts a new grid group. Items that carry a constraint go straight
 * into the outer toolbar's BorderLayout at that position. A map from items to buttons lets remove
 * find the button again. When an info pattern is given, a bottom label is shown and the grid
 * buttons get a hover listener built with this popup.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class PopupGrid extends JPopupMenu {
    public static final String CONSTRAINTS = "constraints";
    public static final String NON_FRONT_BUTTON = "non-front-button";
    /**
     * Placed at the bottom of the popup only when infoPattern is non-null.
     */
    final JLabel infoLabel = new JLabel("...");
    private final JToolBar backToolbar = new JToolBar(JToolBar.VERTICAL);
    private final JToolBar centerToolbar = new JToolBar(JToolBar.VERTICAL);
    /**
     * One entry per grid group, kept in creation order; the last group receives new grid items.
     */
    private final java.util.List toolbars = new ArrayList(3);
    private final java.util.List layouts = new ArrayList(3);
    /**
     * True at first and after addSeparator or removeAll, so the next grid item opens a fresh
     * group.
     */
    private boolean startNewGroup = true;
    final String infoPattern;
    private final Map itemsToButtons = new HashMap();
    private final MouseListener mlistener = new PopupGridHoverListener(this);

    /**
     * A positive value fixes the column count; zero or less derives it from each group's button
     * count.
     */
    private int columns;

    public PopupGrid(final String _infoPattern) {
        this(_infoPattern, 5);
    }

    public PopupGrid(final String _infoPattern, final int cols) {
        columns = cols;
        infoPattern = _infoPattern;
        setBorderPainted(true);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setOpaque(false);
        setFocusable(false);

        backToolbar.setFloatable(false);
        backToolbar.setRollover(true);
        backToolbar.setFocusable(false);
        backToolbar.setLayout(new BorderLayout());
        // Added through super.add, so the filtering add(Component) override is not involved.
        super.add(backToolbar);

        centerToolbar.setBorder(null);
        centerToolbar.setFloatable(false);
        centerToolbar.setRollover(true);
        centerToolbar.setBorderPainted(false);
        centerToolbar.setFocusable(false);
        backToolbar.add(centerToolbar, BorderLayout.CENTER);

        if (infoPattern != null) {
            infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
            infoLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK));
            backToolbar.add(infoLabel, BorderLayout.SOUTH);
        }
    }

    /**
     * Creates and registers a new group when a group break is pending; otherwise returns the most
     * recently created group.
     */
    private JToolBar getActiveToolbar() {
        if (startNewGroup) {
            startNewGroup = false;
            final JToolBar group = new JToolBar();
            final GridLayout layout = new GridLayout();
            group.setLayout(layout);
            group.setBorder(null);
            group.setFloatable(false);
            group.setRollover(true);
            group.setBorderPainted(false);
            layouts.add(layout);
            toolbars.add(group);
            centerToolbar.add(group);
            return group;
        } else {
            return (JToolBar) toolbars.get(toolbars.size() - 1);
        }
    }

    @Override
    public JMenuItem add(final JMenuItem jMenuItem) {
        // The constraint is a BorderLayout position string, because it is passed as-is to the
        // outer toolbar, whose layout is BorderLayout.
        final String constraints = (String) jMenuItem.getClientProperty(CONSTRAINTS);
        final JButton jb = createButton(jMenuItem, constraints);

        if (constraints != null) {
            backToolbar.add(jb, constraints);
        } else {
            final JToolBar group = getActiveToolbar();
            group.add(jb);
            adjustLayout(group);
        }
        // Returns the menu item, not the generated button.
        return jMenuItem;
    }

    @Override
    public void addSeparator() {
        // The separator lands between groups in the center toolbar, and the next grid item starts
        // a new group.
        centerToolbar.addSeparator();
        startNewGroup = true;
    }

    private JButton createButton(final JMenuItem jMenuItem, final String constraints) {
        final JButton jb = new JButton();
        jb.setMargin(new Insets(1, 1, 1, 1));
        // Text is copied only when non-empty, so an icon-only item keeps a text-free button.
        if (jMenuItem.getText() != null && jMenuItem.getText().length() > 0) {
            jb.setText(jMenuItem.getText());
        }
        jb.setIcon(jMenuItem.getIcon());
        jb.setToolTipText(jMenuItem.getToolTipText());
        jb.setFocusable(false);
        jb.addActionListener(new PopupGridActionListener(this, jb, jMenuItem));
        itemsToButtons.put(jMenuItem, jb);

        final boolean isNonFrontButton = constraints != null;

        // Buttons placed by constraint are centred and never get the hover listener; grid buttons
        // get it only when an info pattern exists.
        if (isNonFrontButton) {
            jb.setAlignmentX(0.5f);
            jb.setAlignmentY(0.5f);
            jb.setHorizontalAlignment(SwingConstants.CENTER);
            jb.setHorizontalTextPosition(SwingConstants.CENTER);
        } else if (infoPattern != null) {
            jb.addMouseListener(mlistener);
        }
        return jb;
    }

    /**
     * Rows are set to 0 so GridLayout adds rows as needed. Example with columns 0: 7 buttons gives
     * (int)√7 + 1 = 3 columns and 3 rows; 9 buttons gives 4 columns.
     */
    private void adjustLayout(final JComponent g) {
        final int size = g.getComponentCount();
        final GridLayout gridLayout = (GridLayout) g.getLayout();
        if (columns > 0) {
            gridLayout.setColumns(columns);
            gridLayout.setRows(0);
        } else {
            final int cols = (int) Math.sqrt(size) + 1;
            gridLayout.setColumns(cols);
            gridLayout.setRows(0);
        }
    }

    @Override
    public Component add(final Component component) {
        // Menu items are converted into buttons, the outer toolbar is added directly, and anything
        // else is rejected.
        if (component instanceof JMenuItem) {
            return add((JMenuItem) component);
        } else if (component == backToolbar) {
            return super.add(component);
        } else {
            throw new IllegalArgumentException("Can't add " + component);
        }
    }

    /**
     * Passes straight to JPopupMenu without the type check in add(Component).
     */
    @Override
    public Component add(final String name, final Component component) {
        return super.add(name, component);
    }

    @Override
    public void add(final Component component, final Object constraints) {
        super.add(component, constraints);
    }

    @Override
    public void remove(final Component component) {
        // Removes the item's button from every group and from the outer toolbar, and re-lays out
        // each group; an item that was never added changes nothing.
        if (component instanceof JMenuItem) {
            final JButton jb = (JButton) itemsToButtons.remove(component);
            if (jb != null) {
                for (Iterator iterator = toolbars.iterator(); iterator.hasNext(); ) {
                    final JToolBar jToolBar = (JToolBar) iterator.next();
                    jToolBar.remove(jb);
                    adjustLayout(jToolBar);
                }
                backToolbar.remove(jb);
            }
        } else if (component == backToolbar) {
            super.remove(component);
        } else {
            throw new IllegalArgumentException("Can't remove " + component);
        }
    }

    @Override
    public void removeAll() {
        // Clears the grid groups and the item map and sets the group break, so the next grid item
        // opens a new group.
        centerToolbar.removeAll();
        toolbars.clear();
        startNewGroup = true;
        itemsToButtons.clear();
    }

    public int getColumns() {
        return columns;
    }

    /**
     * Takes effect on a group's layout only at the next add or remove in that group.
     */
    public void setColumns(final int _columns) {
        columns = _columns;
    }
}
