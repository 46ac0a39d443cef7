package rus.sketchpad.gui.components.helpers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.pietschy.command.bb_2;

/**
 * Keeps the items in its own list and shows each one by its default face text, while getItem
 * returns the item itself.
 */
public class ToolbarComboBox$ListModel extends DefaultComboBoxModel {

    private List items = new ArrayList();

    public void addItem(bb_2 cmd) {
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

    public void remove(bb_2 cmd) {
        final int idx = items.indexOf(cmd);
        if (idx >= 0)
            remove(idx);
    }

    public bb_2 getItem(int i) {
        return (bb_2) items.get(i);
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
        final bb_2 cmd = getItem(i);
        return cmd.getDefaultFace().getText();
    }

}
