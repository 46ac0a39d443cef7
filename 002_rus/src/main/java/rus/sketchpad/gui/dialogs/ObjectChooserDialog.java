/*
 * Dialog that lists objects in a two-column table, a checkbox and a formatted name, so the user
 * can tick which ones to select. The constructor builds the form, then loadObjects installs a
 * table model that reads and edits the dialog's objects and selectedObjects lists directly.
 * okAction keeps the ticked set and cancelAction empties it; both hide and dispose the dialog.
 * After that the caller checks wasOkPressed and getReturnValue.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.view.HtmlUtils;

@BundleKey(key = "/rus/sketchpad/gui/dialogs/ObjectChooserDialog.xml")
public class ObjectChooserDialog extends SwixmlDialog {
    /**
     * Only the two actions set this, and it stays false until one of them runs.
     */
    boolean okPressed = false;
    protected JTable objectsTable;
    protected List objects;
    protected List selectedObjects;
    public JLabel lblTable;

    public final Action okAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            okPressed = true;
            setVisible(false);
            dispose();
        }
    };
    public final Action cancelAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            okPressed = false;
            // Replacing the list means a cancelled dialog returns an empty, unmodifiable
            // selection, whatever was ticked.
            selectedObjects = Collections.EMPTY_LIST;
            setVisible(false);
            dispose();
        }
    };

    public ObjectChooserDialog(Frame owner, List objects, List selected) {
        super(owner, false);
        // buildGUI must run before loadObjects, which uses objectsTable.
        buildGUI();
        loadObjects(objects, selected);
    }

    public ObjectChooserDialog(Frame owner, String title, List objects, List selected) {
        this(owner, objects, selected);
        setTitle(title);
    }

    private void loadObjects(List objects, List selected) {
        this.objects = objects;
        // The selection is copied, so ticking rows never changes the caller's list. The objects
        // list is kept by reference, and its size sets the row count.
        this.selectedObjects = new ArrayList(selected);
        objectsTable.setModel(new ObjectsTableModel(this));
        objectsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // Column 0 holds the checkboxes and is pinned to 20 pixels, while the last column takes
        // any extra width.
        TableColumn column = objectsTable.getTableHeader().getColumnModel().getColumn(0);
        column.setMaxWidth(20); //checkbox column
        column.setMinWidth(20);
        addWindowListener(new ObjectChooserWindowListener(this));
        pack();
    }

    public void setTableLabel(String label) {
        lblTable.setText(label);
    }

    public JTable getObjectsTable() {
        return objectsTable;
    }

    public void setObjectsTable(JTable table) {
        objectsTable = table;
    }

    /**
     * Returns the live selection list, not a copy; after cancel it is the empty list.
     */
    public Object getReturnValue() {
        return selectedObjects;
    }

    public boolean wasOkPressed() {
        return okPressed;
    }

    static class ObjectsTableModel extends AbstractTableModel {
        final ObjectChooserDialog dialog;

        public ObjectsTableModel(ObjectChooserDialog dialog) {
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
                // The ticked state is membership by equals, so two equal objects in the list
                // always show the same tick.
                return dialog.selectedObjects.contains(model);
            } else if (columnIndex == 1) {
                return HtmlUtils.LISTS_FORMATTER.toString(model);
            } else {
                return null;
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the checkbox column can be edited; the names are read-only.
            return columnIndex == 0;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                // A tick adds the row's object and an untick removes one equal entry; for example,
                // unticking row 2 removes objects.get(2) from the selection.
                if (Boolean.TRUE.equals(aValue)) {
                    dialog.selectedObjects.add(dialog.objects.get(rowIndex));
                } else {
                    dialog.selectedObjects.remove(dialog.objects.get(rowIndex));
                }
            }
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                // Returning Boolean.class makes JTable draw and edit this column as checkboxes.
                return Boolean.class;
            } else {
                return String.class;
            }
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                // A blank header leaves the narrow checkbox column unlabeled, while the name
                // column takes its header from the resource strings.
                return " ";
            } else {
                return ResourceManager.getString("gui.editor.objectchooser.dialog.name");
            }
        }
    }
}
