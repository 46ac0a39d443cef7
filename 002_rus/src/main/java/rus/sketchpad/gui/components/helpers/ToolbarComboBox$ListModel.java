package rus.sketchpad.gui.components.helpers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.pietschy.command.ActionCommand;

/**
 * Keeps the items in its own list and shows each one by its default face text, while getItem
 * returns the item itself.
 */
public class ToolbarComboBox$ListModel extends DefaultComboBoxModel {

    private List items = new ArrayList();

    public void addItem(ActionCommand cmd) {
        // Only checked when assertions are enabled; otherwise a null is stored and fails later in
        // getElementAt.
        assert cmd != null : "Command can't be null";
        items.add(cmd);
        fireIntervalAdded(ToolbarComboBox$ListModel.this, items.size() - 1, items.size() - 1);
    }

    public void remove(int idx) {
        items.remove(idx);
        fireIntervalRemoved(ToolbarComboBox$ListModel.this, idx, idx);
    }

    public void remove(ActionCommand cmd) {
        final int idx = items.indexOf(cmd);
        if (idx >= 0)
            remove(idx);
    }

    public ActionCommand getItem(int i) {
        return (ActionCommand) items.get(i);
    }

    public void removeAll() {
        final int size = items.size();
        // With no items, an interval from 0 to -1 would be fired, so it returns early.
        if (size == 0) return;
        items.clear();
        fireIntervalRemoved(ToolbarComboBox$ListModel.this, 0, size - 1);
    }

    public int getSize() {
        return items.size();
    }

    public Object getElementAt(int i) {
        final ActionCommand cmd = getItem(i);
        return cmd.getDefaultFace().getText();
    }

}
