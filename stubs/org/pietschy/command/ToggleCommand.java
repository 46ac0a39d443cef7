// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

/**
 * A command with a selected state, shown by toggle buttons and check box items. A change goes
 * through handleSelection, which may veto it. Running the command flips the selection unless a
 * subclass handles the run itself.
 */
public abstract class ToggleCommand extends ActionCommand {
    private boolean selected;

    public ToggleCommand() {
        super();
    }

    public ToggleCommand(String id) {
        super(id);
    }

    public ToggleCommand(CommandManager manager) {
        super(manager);
    }

    public ToggleCommand(CommandManager manager, String id) {
        super(manager, id);
    }

    protected abstract void handleSelection(boolean selected) throws ToggleVetoException;

    @Override
    protected void handleExecute() {
        setSelected(!selected);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        if (selected != this.selected) {
            try {
                handleSelection(selected);
            } catch (ToggleVetoException e) {
                showSelection();
                return;
            }
            this.selected = selected;
            firePropertyChange("selected", !selected, selected);
        }
        showSelection();
    }

    @Override
    void afterExecute() {
        showSelection();
    }

    private void showSelection() {
        for (Component widget : widgetList()) {
            if (widget instanceof AbstractButton) {
                ((AbstractButton) widget).setSelected(selected);
            }
        }
    }

    @Override
    protected AbstractButton newButton(ButtonFactory factory) {
        AbstractButton button = factory.createToggleButton();
        button.setSelected(selected);
        return button;
    }

    @Override
    protected JMenuItem newMenuItem(MenuFactory factory) {
        JMenuItem item = factory.createCheckBoxMenuItem();
        item.setSelected(selected);
        return item;
    }
}
