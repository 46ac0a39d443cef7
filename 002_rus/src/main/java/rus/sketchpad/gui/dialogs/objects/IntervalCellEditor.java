/*
 * Serves as both the table cell editor and the renderer for Interval values, using one
 * IntervalEditor component that is reloaded and resized for each cell it is asked to show. Every
 * change the component reports ends editing at once, so the table commits getCellEditorValue, the
 * edited interval, into the model without a separate confirm step.
 */
package rus.sketchpad.gui.dialogs.objects;

import intervals.Interval;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import rus.sketchpad.gui.components.IntervalEditor;

class IntervalCellEditor extends AbstractCellEditor implements ChangeListener, TableCellEditor, TableCellRenderer {

    private final IntervalEditor editor = new IntervalEditor();

    IntervalCellEditor() {
        editor.addChangeListener(this);
        // The empty border lets the component fill the cell rectangle it is sized to.
        editor.setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * Commits on every change; the table then stores the interval through its model's setValueAt.
     */
    public void stateChanged(ChangeEvent e) {
        stopCellEditing();
    }

    public Object getCellEditorValue() {
        return editor.getInterval();
    }

    /**
     * Exposed so the controller can push the variable name into the component.
     */
    public IntervalEditor getEditor() {
        return editor;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) {
        Rectangle rc = table.getCellRect(row, column, false);
        editor.setInterval((Interval) value);
        editor.setSize(rc.getSize());
        editor.setBackground(table.getSelectionBackground());
        editor.setForeground(table.getSelectionForeground());
        return editor;
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        // Reuses the editor setup, which always applies selection colours, and then switches to
        // the table's normal colours for unselected rows.
        Component comp = getTableCellEditorComponent(table, value, isSelected, row, column);

        if (isSelected) {
            comp.setForeground(table.getSelectionForeground());
            comp.setBackground(table.getSelectionBackground());
        } else {
            comp.setForeground(table.getForeground());
            comp.setBackground(table.getBackground());
        }
        return comp;
    }
}
