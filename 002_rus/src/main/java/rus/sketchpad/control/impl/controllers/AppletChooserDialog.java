/*
 * Shows a dialog that lists candidate objects in a two-column table: a checkbox column bound to a
 * working copy of the selection, and a text column drawn by the supplied formatter. The
 * constructor stores the formatter and column names before building the GUI and filling the table,
 * because the table model reads both. Ticking a box adds the row's item to selectedItems, and
 * unticking removes it. OK keeps that list and sets okPressed, while Cancel replaces the list with
 * an empty one. Callers read wasOkPressed and getReturnValue once the dialog is hidden.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import formatting.ObjectFormatter;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.dialogs.SwixmlDialog;

/**
 * Layout is loaded from this Swixml resource.
 */
@BundleKey (key = "/rus/sketchpad/control/impl/controllers/AppletChooserDialog.xml")
public class AppletChooserDialog extends SwixmlDialog
{
	// == Constructors ==
	public AppletChooserDialog(Frame parent, List chooseFrom, List selectedItems, ObjectFormatter formatter, String[] columnNames)
	{
		super(parent, false);

		// Both fields must be set before populateTable runs, because it hands them to the new
		// table model.
		this.formatter = formatter;
		this.columnNames = columnNames;

		// populateTable dereferences objectsTable, so the GUI has to be built first.
		buildGUI();
		populateTable(chooseFrom, selectedItems);
	}

	public AppletChooserDialog(Frame parent, String title, List chooseFrom, List selectedItems, ObjectFormatter formatter, String[] columnNames)
	{
		this(parent, chooseFrom, selectedItems, formatter, columnNames);
		// The title is set only after full construction, which includes pack.
		setTitle(title);
	}

	// == Fields ==
	boolean okPressed = false;
	protected JTable objectsTable;
	private final ObjectFormatter formatter;
	private final String[] columnNames;
	// The full candidate list; table rows map to it by index.
	protected List items;
	// A working copy of the selection that the checkbox column edits in place; after Cancel it is
	// an empty list.
	protected List selectedItems;
	public JCheckBox chkImportInSeparatedSheets;
	public JLabel lblTable;

	// == Event handlers ==
	public final Action okAction = new AbstractAction()
	{
		public void actionPerformed(ActionEvent e)
		{
			// The flag is set before hiding, so it is already true by the time the dialog
			// disappears.
			okPressed = true;
			setVisible(false);
			dispose();
		}
	};

	public final Action cancelAction = new AbstractAction()
	{
		public void actionPerformed(ActionEvent e)
		{
			okPressed = false;
			// Discarding the edits makes getReturnValue return an empty list, not the original
			// selection.
			selectedItems = Collections.EMPTY_LIST;
			setVisible(false);
			dispose();
		}
	};

	// == Other Methods ==
	private void populateTable(List items, List selection)
	{
		this.items = items;
		// Copied so that checkbox edits change this list and never the caller's.
		this.selectedItems = new ArrayList(selection);

		// The model reads items and selectedItems from the enclosing dialog, so both are assigned
		// just above.
		objectsTable.setModel(new ObjectsTableModel(formatter, columnNames));
		objectsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// Column 0 is the checkbox column, fixed at 20 pixels, while AUTO_RESIZE_LAST_COLUMN gives
		// any resizing to the text column.
		TableColumn column = objectsTable.getTableHeader().getColumnModel().getColumn(0);
		column.setMaxWidth(20);
		column.setMinWidth(20);

		addWindowListener(new DialogCloseAdapter(this));
		// Sizes the dialog after the model has filled the table.
		pack();
	}

	public void setTableLabel(String label)
	{
		lblTable.setText(label);
	}
	// == Getters/Setters ==

	public JTable getObjectsTable()
	{
		return objectsTable;
	}

	public void setObjectsTable(JTable objectsTable)
	{
		this.objectsTable = objectsTable;
	}

	public Object getReturnValue()
	{
		return selectedItems;
	}

	public boolean wasOkPressed()
	{
		return okPressed;
	}

	// == Nested classes ==
	class ObjectsTableModel extends AbstractTableModel
	{
		// == Constructors ==
		public ObjectsTableModel(ObjectFormatter formatter, String[] columnNames)
		{
			this.formatter = formatter;
			this.columnNames = columnNames;
		}

		// == Fields ==
		private final ObjectFormatter formatter;
		private final String[] columnNames;

		// == Interface implementation ==
		public int getRowCount()
		{
			return items.size();
		}

		public int getColumnCount()
		{
			return 2;
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object item = items.get(rowIndex);
			// Tick state comes from contains, so it follows the items' equals.
			if (columnIndex == 0)
				return selectedItems.contains(item);
			else if (columnIndex == 1)
				return formatter.toString(item);
			else
				return null;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return columnIndex == 0; // only selection column
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			// Only column 0 is editable; ticking appends the row's item, and unticking removes one
			// occurrence of it.
			if (columnIndex == 0)
				if (Boolean.TRUE.equals(aValue))
					selectedItems.add(items.get(rowIndex));
				else
					selectedItems.remove(items.get(rowIndex));
		}

		/**
		 * Reporting Boolean for column 0 makes JTable render and edit it as a checkbox.
		 */
		public Class getColumnClass(int columnIndex)
		{
			if (columnIndex == 0)
				return Boolean.class;
			else
				return String.class;
		}

		public String getColumnName(int column)
		{
			// columnNames needs at least two entries, one for each column.
			return columnNames[column];
		}
	}
}
