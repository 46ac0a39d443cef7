/*
 * Edits a one-variable function in one of two modes: a single formula in the calculator panel with
 * a definition interval, or a table of rows, each pairing a function object with an interval. Two
 * radio buttons switch cards in a CardLayout, remembering the calculator expression across
 * switches. While the table card is shown, every table-model change is pushed back to the
 * calculator and OK is enabled only if intervals exist. Objects the dialog gathers are also
 * written into the selected row. The variable-name field feeds the calculator, the table model and
 * every interval editor.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import interval.Interval;
import rus.sketchpad.gui.components.IntervalEditor;
import rus.sketchpad.gui.components.ObjectChooserField;
import rus.sketchpad.gui.components.expression.CalculatorPanel;
import rus.sketchpad.gui.components.expression.ObjectGatherListener;
import rus.sketchpad.gui.dialogs.CanvasObjectFilter;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.helpers.scripting.ExpressionSource;
import rus.sketchpad.helpers.scripting.rhino.SheetScriptScope;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionComponent;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction;
import rus.sketchpad.view.TextComponentHelper;

import filters.ClassFilter;
import filters.CompositeObjectFilter;
import filters.ObjectFilter;

public class Function1ViewController extends FunctionViewController {
    static final Log log = LogFactory.getLog(Function1ViewController.class);
    /**
     * Backs rangesTable and is created in setupPiecewiseTab; listeners that can fire before then
     * check it for null.
     */
    PiecewiseTableModel tableModel;
    /**
     * Column 3 uses separate editor and renderer instances because rendering calls setInterval on
     * its IntervalEditor; sharing one would overwrite the interval being edited whenever another
     * row is painted.
     */
    private IntervalCellEditor intervalCellEditor;
    private IntervalCellEditor intervalCellRenderer;

    private JPanel cardsPanel;
    private CardLayout cardsLayout;
    private final JButton btnAddRange;
    IntervalEditor definitionInterval;
    ValueModel definitionIntervalModel;
    JTable rangesTable;
    final JFormattedTextField txtVarName;
    private ObjectFilter functionFilter;

    /**
     * Registered with the dialog's gatherer in showFormulas using functionFilter. Only
     * objectGathered acts; the other callbacks are deliberately empty.
     */
    private final ObjectGatherListener callback = new ObjectGatherListener() {
        @Override
        public void dispatchEvent(KeyEvent e) {
            // do nothing
        }

        @Override
        public void objectGathered(final ICanvasObject object) {
            // With no selected row (-1) the gathered object is dropped; otherwise it replaces
            // column 1, the function cell, of that row.
            int row = rangesTable.getSelectedRow();
            if (row >= 0) {
                tableModel.setValueAt(object, row, 1);
                rangesTable.repaint();
            }
        }

        @Override
        public void objectMissed() {
        }

        @Override
        public void focusCaptured() {
            // do nothing
        }

        @Override
        public void focusReleased() {
            // do nothing
        }
    };

    public Function1ViewController(JComponent parent) {
        super(parent);
        // The component registered as "variableName" must be a JFormattedTextField or this cast
        // fails; it must be assigned before setupPiecewiseTab, which reads it.
        txtVarName =     (JFormattedTextField)engine.find("variableName");
        txtVarName.setFormatterFactory(VARIABLE_NAME_FORMATTER_FACTORY);
        intervalCellEditor = new IntervalCellEditor();
        intervalCellRenderer = new IntervalCellEditor();

        btnAddRange = (JButton) engine.find("$btnAddRange");
        definitionInterval = (IntervalEditor) engine.find("$definitionInterval");
        definitionIntervalModel = model.getValueModel("definitionInterval");

        // A JFormattedTextField's "value" property changes when an edit is committed through the
        // formatter, not on each keystroke, so the name propagates only on commit.
        txtVarName.addPropertyChangeListener("value", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateVarName(txtVarName);
            }
        });

        // Builds rangesTable and tableModel; the document listener, insertRow and the interval
        // wiring below all depend on them.
        setupPiecewiseTab();

        final JTextField field = (JTextField) engine.find("functionName");

        // All three document events copy the field's full text into the table model, so the
        // model's function name always matches the field.
        DocumentListener docListener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                if (tableModel != null) {
                    tableModel.setFunctionName(field.getText());
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                if (tableModel != null) {
                    tableModel.setFunctionName(field.getText());
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                if (tableModel != null) {
                    tableModel.setFunctionName(field.getText());
                }
            }
        };
        field.getDocument().addDocumentListener(docListener);
        // Pushes the current name once before any edit happens; the event argument is not read, so
        // null is acceptable here.
        docListener.changedUpdate(null);

        btnAddRange.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                insertRow();
            }
        });

        // The editor is loaded before its listener is attached, so this initial load cannot be
        // written back through the listener below.
        definitionInterval.setInterval((Interval) definitionIntervalModel.getValue());
        definitionInterval.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                definitionIntervalModel.setValue(definitionInterval.getInterval());
            }
        });
    }

    /**
     * Does nothing when no row is selected. Otherwise it asks the model to insert at the selected
     * index, then selects and starts editing the function cell of the following row. For example,
     * with row 2 selected, row 3 becomes selected and its column 1 opens for editing.
     */
    final void insertRow() {
        int row = rangesTable.getSelectedRow();
        if (row >= 0) {
            tableModel.insertRow(row);
            rangesTable.getSelectionModel().setSelectionInterval(row + 1, row + 1);
            rangesTable.editCellAt(row + 1, 1);
        }
    }

    /**
     * Appends a row, then selects and edits the last one. For example, if the count becomes 3
     * after appending, row index 2 is selected.
     */
    private void addRow() {
        tableModel.addRow();
        int row = tableModel.getRowCount();
        rangesTable.getSelectionModel().setSelectionInterval(row - 1, row - 1);
        rangesTable.editCellAt(row - 1, 1);
    }

    @Override
    protected void setupCalculatorTab(final FunctionComponent map) {
        super.setupCalculatorTab(map);
    }

    /**
     * The calculator always receives the name. The table model and the three interval editors
     * receive it only once tableModel exists, because the renderer and editor are used only by the
     * table built alongside it.
     */
    final void updateVarName(JTextField txtVarName) {
        String varName = txtVarName.getText();
        panelCalc.setVariableName(varName);
        if (tableModel != null) {
            tableModel.setVariableName(varName);
            intervalCellRenderer.getEditor().setVarName(varName);
            intervalCellEditor.getEditor().setVarName(varName);
            definitionInterval.setVarName(varName);
        }

    }

    /**
     * Builds the table, its column editors and renderers, and the mode radio buttons, then chooses
     * the starting mode from whether the calculator's content loads into the table.
     */
    protected void setupPiecewiseTab() {
        // Combines a CanvasObjectFilter for the edited object with a ScalarFunction class filter.
        // The result restricts both the function cells and the gatherer callback.
        functionFilter = new CompositeObjectFilter(new CanvasObjectFilter(getCanvasObject()), new ClassFilter(ScalarFunction.class));
        final CalculatorPanel calculatorPanel = (CalculatorPanel) engine.find("$calculator");
        cardsPanel = (JPanel) engine.find("$cardsPanel");

        rangesTable = (JTable) engine.find("$ranges");

        final JRadioButton chkRanges1 = (JRadioButton) engine.find("$chkRanges1");
        final JRadioButton chkRanges2 = (JRadioButton) engine.find("$chkRanges2");
        cardsLayout = (CardLayout) cardsPanel.getLayout();

        // When switching to the single formula, it restores the expression saved on the last
        // switch away. On the first switch it starts a fresh expression for the current variable
        // name. When switching to the table, it saves the calculator's source first.
        ActionListener l = new ActionListener() {
            private ExpressionSource lastSource = null;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (chkRanges1.isSelected()) {
                    if (lastSource == null) {
                        calculatorPanel.setSource(ExpressionSource.forVariable(txtVarName.getText()));
                    } else {
                        calculatorPanel.setSource(lastSource);
                    }
                    showFormula();
                } else {
                    lastSource = calculatorPanel.getSource();
                    // Forces the second radio button on whenever the first is not selected, so the
                    // buttons cannot both end up off.
                    chkRanges2.setSelected(true);
                    showFormulas();
                }
            }
        };

        rangesTable.setShowGrid(false);
        rangesTable.getTableHeader().setVisible(false);
        rangesTable.setRowHeight(30);
        rangesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rangesTable.setBackground(UIManager.getColor("Panel.background"));

        engine.find("$panelFormulas");

        // The model reads from and writes to the calculator panel and evaluates in a script scope
        // over the sheet; the localized string is passed through for the model's own display use.
        tableModel = new PiecewiseTableModel(calculatorPanel, new SheetScriptScope(getSheet()), engine.getLocalizer().getString("function.table.for-string"));
        // Repeated here because the earlier call from the constructor's listener could not reach
        // the not-yet-created model and editors.
        updateVarName(txtVarName);
        rangesTable.setModel(tableModel);
        TableColumn col;

        // Setup grid properties;
        col = rangesTable.getColumnModel().getColumn(0);
        // Column 0 is a fixed 60-pixel, left-aligned text column that cannot be edited through a
        // custom editor.
        col.setCellRenderer(new StringCellRenderer(SwingConstants.LEFT));
        col.setResizable(false);
        col.setMinWidth(60);
        col.setMaxWidth(60);
        col.setPreferredWidth(60);

        col = rangesTable.getColumnModel().getColumn(1);
        final SheetNamesResolver namesResolver = new SheetNamesResolver(getSheet());
        // Editor and renderer are distinct instances built with the same filter, resolver and
        // formatter, so painting other rows does not disturb the cell being edited.
        col.setCellEditor(new SimpleObjectCellEditor(functionFilter, namesResolver, TextComponentHelper.LISTS_FORMATTER));
        col.setCellRenderer(new SimpleObjectCellEditor(functionFilter, namesResolver, TextComponentHelper.LISTS_FORMATTER));
        col.setMinWidth(150);
        col.setPreferredWidth(150);

        col = rangesTable.getColumnModel().getColumn(2);
        // Column 2 is a fixed 40-pixel centered text column.
        col.setCellRenderer(new StringCellRenderer(SwingConstants.CENTER));
        col.setResizable(false);
        col.setPreferredWidth(40);
        col.setMaxWidth(40);
        col.setMinWidth(40);

        col = rangesTable.getColumnModel().getColumn(3);
        col.setCellEditor(intervalCellEditor);
        col.setCellRenderer(intervalCellRenderer);
        col.setMinWidth(200);
        col.setPreferredWidth(200);

        col = rangesTable.getColumnModel().getColumn(4);
        // Column 4 holds the row-delete button, again with separate editor and renderer instances
        // so the renderer cannot overwrite the editor's remembered row.
        col.setCellEditor(new ButtonCellEditor());
        col.setCellRenderer(new ButtonCellEditor());
        col.setResizable(false);
        col.setMinWidth(40);
        col.setMaxWidth(40);
        col.setPreferredWidth(40);

        // Table mode is the default; the catch below switches to formula mode if loading fails.
        chkRanges1.setSelected(false);
        chkRanges2.setSelected(true);

        // If loadFromCalc throws any exception, the dialog falls back to formula mode with one
        // appended empty row. That way the table is not empty if the user later switches to it.
        try {
            tableModel.loadFromCalc();
            showFormulas();
        } catch (Exception e) {
            addRow();
            chkRanges1.setSelected(true);
            chkRanges2.setSelected(false);
            showFormula();
        }

        // Added after the initial load, so loading does not trigger a write-back. Changes are
        // synced only while the table card is visible, and OK stays disabled while the model's
        // interval list is empty.
        tableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (tableShown) {
                    tableModel.updateToCalc();
                    enableOK(!tableModel.intervals.isEmpty());
                }
            }
        });

        chkRanges1.addActionListener(l);
        chkRanges2.addActionListener(l);

    }

    /**
     * Clearing tableShown stops table edits from overwriting the formula in the calculator.
     */
    final void showFormula() {
        cardsLayout.show(cardsPanel, "formula");
        btnAddRange.setVisible(false);
        definitionInterval.setVisible(true);
        tableShown = false;
    }

    /**
     * Read by the table-model listener to decide whether edits should reach the calculator.
     */
    boolean tableShown = false;

    /**
     * Besides showing the table card, it routes gathered objects to callback, filtered to
     * acceptable functions.
     */
    final void showFormulas() {
        cardsLayout.show(cardsPanel, "formulas");
        btnAddRange.setVisible(true);
        definitionInterval.setVisible(false);
        tableShown = true;
        getDialog().captureGathererInput(callback, functionFilter);
    }

    /**
     * Button editor to be used in table.
     *
     */
    class ButtonCellEditor extends AbstractCellEditor
            implements ActionListener, TableCellEditor, TableCellRenderer {

        private final JButton button = new JButton();
        private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        /**
         * Set on each getTableCellEditorComponent call, so actionPerformed removes the row whose
         * button was clicked.
         */
        private transient int row;

        ButtonCellEditor() {
            super();
            button.setForeground(Color.RED);
            button.setText("X");
            button.setMargin(new Insets(1, 3, 1, 3));
            button.addActionListener(this);
            panel.add(button);
            panel.setOpaque(true);
            panel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            tableModel.removeRow(row);
        }

        @Override
        public Object getCellEditorValue() {
            // The column stores no value; clicking only removes a row.
            return null;
        }

        @Override
        public Component getTableCellEditorComponent(JTable tbl, Object val, boolean sel, int row, int col) {
            this.row = row;
            button.setFont(tbl.getFont());
            Rectangle rect = tbl.getCellRect(row, col, false);
            panel.setSize(rect.getSize());
            panel.setBackground(tbl.getSelectionBackground());
            // Disabled when only one row remains, so the button can never empty the table.
            button.setEnabled(tbl.getRowCount() > 1);
            return panel;
        }

        @Override
        public Component getTableCellRendererComponent(JTable tbl, Object val, boolean selected,  boolean foc, int row, int column) {
            // Reuses the editor setup, including the disabled state for a single row, then
            // overrides the background according to selection.
            Component c = getTableCellEditorComponent(tbl, val, selected, row, column);
            if (selected) {
                panel.setBackground(tbl.getSelectionBackground());
            } else {
                panel.setBackground(tbl.getBackground());
            }
            return c;
        }
    }

    static class IntervalCellEditor extends AbstractCellEditor implements ChangeListener,
            TableCellEditor, TableCellRenderer {
        private final IntervalEditor editor = new IntervalEditor();

        IntervalCellEditor() {
            editor.addChangeListener(this);
            editor.setBorder(BorderFactory.createEmptyBorder());
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            // Each change in the interval editor ends editing at once, so the table stores the new
            // interval via getCellEditorValue without waiting for focus loss.
            stopCellEditing();
        }

        @Override
        public Object getCellEditorValue() {
            return editor.getInterval();
        }

        public IntervalEditor getEditor(){
            return editor;
        }

        @Override
        public Component getTableCellEditorComponent(JTable tbl, Object val, boolean isSelected, int row, int col) {
            Rectangle rect = tbl.getCellRect(row, col, false);
            // Column 3 values are cast to Interval, so the model must supply Interval objects
            // there.
            editor.setInterval((Interval) val);
            editor.setSize(rect.getSize());
            editor.setBackground(tbl.getSelectionBackground());
            editor.setForeground(tbl.getSelectionForeground());
            return editor;
        }

        @Override
        public Component getTableCellRendererComponent(JTable tbl, Object val,   boolean selected, boolean foc, int row, int column) {
            // Builds the component as the editor does, which paints selection colors; this branch
            // then replaces them with the table's normal colors for unselected rows.
            Component c = getTableCellEditorComponent(tbl, val, selected, row, column);
            if (selected) {
                c.setForeground(tbl.getSelectionForeground());
                c.setBackground(tbl.getSelectionBackground());
            } else {
                c.setForeground(tbl.getForeground());
                c.setBackground(tbl.getBackground());
            }
            return c;
        }
    }

    static class ObjectCellEditor extends AbstractCellEditor implements
            ChangeListener, TableCellEditor, TableCellRenderer {
        private final ObjectChooserField objectChooser = new ObjectChooserField();
        @SuppressWarnings("all")
        private transient boolean inWork = false;

        private ObjectCellEditor() {
            // Default form accepts any ScalarFunction and uses no names resolver.
            this(new ClassFilter(ScalarFunction.class), null);
        }

        @Override
        public void stateChanged(ChangeEvent e) {

        }

        private ObjectCellEditor(ObjectFilter filter, NamesResolver nameResolver) {
            objectChooser.setObjectFilter(filter);
            objectChooser.setNamesResolver(nameResolver);
            objectChooser.addChangeListener(this);
        }

        @Override
        public Object getCellEditorValue() {
            return objectChooser.getSelectedObject();
        }

        private void prepare(JTable tbl, Object val, int row, int col) {
            // Resets inWork before the chooser is reloaded for a new cell.
            inWork = false;
            Rectangle rect = tbl.getCellRect(row, col, false);
            objectChooser.setSelectedObject((ICanvasObject) val);
            objectChooser.setSize(rect.getSize());
        }

        @Override
        public Component getTableCellEditorComponent(JTable tbl, Object val, boolean isSelected, int row, int col) {
            prepare(tbl, val, row, col);
            // Releases any earlier capture before starting a new one, so only the cell being
            // edited listens for picked objects.
            objectChooser.releaseCapture();
            objectChooser.startCapture();
            inWork = true;
            objectChooser.setBackground(tbl.getSelectionBackground());
            return objectChooser;
        }

        @Override
        public Component getTableCellRendererComponent(JTable tbl, Object val, boolean isSelected, boolean foc, int row, int col) {
            prepare(tbl, val, row, col);
            // Rendering must never leave a capture active, so the renderer only releases it.
            objectChooser.releaseCapture();
            inWork = false;

            // A cell that is either selected or focused gets the selection background; only cells
            // that are neither get the table's normal background.
            if (!isSelected && !foc) {
                objectChooser.setBackground(tbl.getBackground());
            } else {
                objectChooser.setBackground(tbl.getSelectionBackground());
            }
            return objectChooser;
        }

        public ObjectChooserField getObjectChooser() {
            return objectChooser;
        }
    }
}
