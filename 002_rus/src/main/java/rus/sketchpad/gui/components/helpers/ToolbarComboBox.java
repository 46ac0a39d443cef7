/*
 * Offers a set of ActionCommands as a combo box whose rows show each command's default face text.
 * Commands live in the nested ListModel, which fires the interval events the list UI needs. A
 * ComboSelectionListener attached in the constructor runs the command the user picks.
 * selectCommand changes the shown row without running anything by detaching that listener around
 * the change.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;

public class ToolbarComboBox extends JComboBox {

    static final Log log = LogFactory.getLog(ToolbarComboBox.class);

    private static final int MAX_VISIBLE_ROWS = 10;

    /**
     * Package-visible so ComboSelectionListener can map a selected index back to its command.
     */
    final ListModel listModel = new ListModel();

    private ComboSelectionListener selectionListener;

    public ToolbarComboBox() {
        setModel(listModel);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setOpaque(false);
        setFocusable(false);
        setMaximumRowCount(MAX_VISIBLE_ROWS);
        selectionListener = new ComboSelectionListener(this);
        addItemListener(selectionListener);
    }

    public void addCommand(ActionCommand cmd) {
        listModel.addItem(cmd);
    }

    public void selectCommand(ActionCommand cmd) {
        // The finally block reattaches the listener even if reading the face throws, so later user
        // selections still run commands.
        removeItemListener(selectionListener);
        try {
            listModel.setSelectedItem(cmd.getDefaultFace().getText());
        } finally {
            addItemListener(selectionListener);
        }

    }

    public ListModel getListModel() {
        return listModel;
    }

    protected void finalize() {
        log.info("comboBox.finalized");
    }

    public static class ListModel extends DefaultComboBoxModel {

        /**
         * Commands are held in this list, not in the superclass storage; getSize and getElementAt
         * read only this list.
         */
        private List items = new ArrayList();

        public void addItem(ActionCommand cmd) {
            assert cmd != null : "Command can't be null";
            items.add(cmd);
            // Reports the new last row, so adding a third command fires an add for index 2 alone.
            fireIntervalAdded(ListModel.this, items.size() - 1, items.size() - 1);
        }

        public void remove(int idx) {
            items.remove(idx);
            fireIntervalRemoved(ListModel.this, idx, idx);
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
            // An empty list fires nothing, which avoids an event for the interval 0 to -1.
            if (size == 0) return;
            items.clear();
            fireIntervalRemoved(ListModel.this, 0, size - 1);
        }

        public int getSize() {
            return items.size();
        }

        public Object getElementAt(int i) {
            final ActionCommand cmd = getItem(i);
            return cmd.getDefaultFace().getText();
        }

    }
}
