// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Plain toolbars and unfocusable toolbar buttons with the given margin, showing text, icons or
 * both.
 */
public class DefaultToolbarFactory implements ToolbarFactory, ButtonFactory {
    private final Insets insets;
    private final boolean enableText;
    private final boolean enableIcons;

    public DefaultToolbarFactory() {
        this(null, true, true);
    }

    public DefaultToolbarFactory(Insets insets, boolean enableText, boolean enableIcons) {
        this.insets = insets;
        this.enableText = enableText;
        this.enableIcons = enableIcons;
    }

    public Insets getInsets() {
        return insets;
    }

    public boolean isFocusable() {
        return false;
    }

    public void configureButton(AbstractButton button) {
        if (insets != null) {
            button.setMargin(insets);
        }
        button.setFocusable(isFocusable());
    }

    public JToolBar createToolbar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        return toolbar;
    }

    public AbstractButton createButton() {
        AbstractButton button = new JButton();
        configureButton(button);
        return button;
    }

    public AbstractButton createToggleButton() {
        AbstractButton button = new JToggleButton();
        configureButton(button);
        return button;
    }

    /** Drops the text of a button that has an icon, or the icon of one that has text, as set. */
    void applyContentPolicy(AbstractButton button) {
        boolean hasText = button.getText() != null && button.getText().length() > 0;
        if (!enableText && button.getIcon() != null) {
            button.setText(null);
        }
        if (!enableIcons && hasText) {
            button.setIcon(null);
        }
    }
}
