/*
 * One instance serves as both the renderer and the editor of the delete column. Both paths return
 * the same panel holding the button. Because the renderer calls the editor method, each paint and
 * each edit records the table and row that a click then removes.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The "X" button of a row of the piecewise function table: removes that row. The last row can't be
 * removed.
 */
final class ButtonCellEditor extends AbstractCellEditor implements ActionListener, TableCellEditor, TableCellRenderer {
    private final JButton button = new JButton("X");
    private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JTable table;
    private int row;

    ButtonCellEditor() {
        button.setForeground(Color.RED);
        button.setMargin(new Insets(1, 3, 1, 3));
        button.addActionListener(this);
        panel.add(button);
        panel.setOpaque(true);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
    }

    public void actionPerformed(ActionEvent e) {
        // Editing is cancelled before the row is removed, so the table lets go of the editor of
        // the row that is about to disappear.
        fireEditingCanceled();
        ((PiecewiseTableModel) table.getModel()).removeRow(row);
    }

    public Object getCellEditorValue() {
        return null;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.table = table;
        this.row = row;
        button.setFont(table.getFont());
        Rectangle rect = table.getCellRect(row, column, false);
        panel.setSize(rect.getSize());
        panel.setBackground(table.getSelectionBackground());
        // With one row left, the button is disabled, so the table can't become empty.
        button.setEnabled(table.getRowCount() > 1);
        return panel;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component component = getTableCellEditorComponent(table, value, isSelected, row, column);
        // The editor path always paints the selection background. Rendering replaces it with the
        // background that matches the cell's selection state.
        panel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return component;
    }
}
