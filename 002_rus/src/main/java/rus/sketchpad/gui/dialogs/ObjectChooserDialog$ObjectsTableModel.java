package rus.sketchpad.gui.dialogs;

import javax.swing.table.AbstractTableModel;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.view.HtmlUtils;

/**
 * Column 0 shows whether a row's object is in selectedObjects. Column 1 shows the object as text.
 */
class ObjectChooserDialog$ObjectsTableModel extends AbstractTableModel {
    final ObjectChooserDialog dialog;

    public ObjectChooserDialog$ObjectsTableModel(ObjectChooserDialog dialog) {
        this.dialog = dialog;
    }

    public int getRowCount() {
        return dialog.objects.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Object model = dialog.objects.get(rowIndex);
        if (columnIndex == 0) {
            // contains uses equals, so objects that are equal show as ticked together.
            return dialog.selectedObjects.contains(model);
        } else if (columnIndex == 1) {
            return HtmlUtils.LISTS_FORMATTER.toString(model);
        } else {
            return null;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == 0;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            if (Boolean.TRUE.equals(aValue)) {
                dialog.selectedObjects.add(dialog.objects.get(rowIndex));
            } else {
                // remove drops only the first equal element of selectedObjects.
                dialog.selectedObjects.remove(dialog.objects.get(rowIndex));
            }
        }
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        if (columnIndex == 0) {
            // The Boolean class makes JTable draw and edit this column as a checkbox.
            return Boolean.class;
        } else {
            return String.class;
        }
    }

    @Override
    public String getColumnName(int column) {
        if (column == 0) {
            // The checkbox column gets a blank header.
            return " ";
        } else {
            return ResourceManager.getString("gui.editor.objectchooser.dialog.name");
        }
    }
}
