package rus.sketchpad.gui.components.helpers;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;

public class ToolbarComboBox extends JComboBox {

    static final Log log = LogFactory.getLog(ToolbarComboBox.class);

    private static final int MAX_VISIBLE_ROWS = 10;

    final ToolbarComboBox$ListModel listModel = new ToolbarComboBox$ListModel();

    private ComboSelectionListener selectionListener;

    public ToolbarComboBox() {
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setOpaque(false);
        setFocusable(false);
        // Up to 10 rows are shown in the dropdown before it scrolls.
        setMaximumRowCount(MAX_VISIBLE_ROWS);
        selectionListener = new ComboSelectionListener(this);
        addItemListener(selectionListener);
    }

    public void addCommand(ActionCommand cmd) {
        listModel.addItem(cmd);
    }

    /**
     * The selection listener is detached so that selecting from code does not run the item. The
     * finally block reattaches it even if the selection throws.
     */
    public void selectCommand(ActionCommand cmd) {
        removeItemListener(selectionListener);
        try {
            listModel.setSelectedItem(cmd);
        } finally {
            addItemListener(selectionListener);
        }

    }

    public ToolbarComboBox$ListModel getListModel() {
        return listModel;
    }

    protected void finalize() {
        log.info("comboBox.finalized");
    }

}
