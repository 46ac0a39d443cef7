/*
 * Wires the dialog tab that edits a one-variable function either as a single formula or as a
 * piecewise table of existing function objects, each paired with an interval. The constructor
 * finds its widgets through the inherited engine and builds the table in setupPiecewiseTab.
 * Listeners then keep the calculator panel, the PiecewiseTableModel, the interval editors and the
 * definition-interval value model in step. The tableShown flag decides whether table edits are
 * written back: only while the "formulas" card is visible does a model change rebuild the
 * calculator's piecewise(...) source. The two radio buttons switch cards, and the formula text is
 * saved before switching to the table and restored when switching back.
 */
package rus.sketchpad.gui.dialogs.objects;

import app.objectfilter.AndFilter;
import app.objectfilter.ObjectFilter;
import app.objectfilter.TypeFilter;

import intervals.Interval;

import com.jgoodies.binding.value.ValueModel;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.IntervalEditor;
import rus.sketchpad.gui.components.expression.CalculatorPanel;
import rus.sketchpad.gui.components.expression.InputCaptureCallback;
import rus.sketchpad.gui.dialogs.NonDependentObjectFilter;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.rhino.SheetScriptHost;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;
import rus.sketchpad.view.HtmlUtils;

public class Function1ViewController extends FunctionViewController {
    static final Log log = LogFactory.getLog(Function1ViewController.class);

    /**
     * Package-visible so the gather callback and the listeners share one model; it is null until
     * setupPiecewiseTab runs.
     */
    PiecewiseTableModel tableModel;
    /**
     * Editor and renderer are separate instances because each wraps a single IntervalEditor; with
     * one shared instance, painting other rows would overwrite the interval being edited.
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
     * Registered with the dialog in showFormulas, so an object gathered while the table is shown
     * fills column 1 of the selected row; with no selection (row -1) it is ignored.
     */
    private final InputCaptureCallback callback = new InputCaptureCallback() {
        public void dispatchEvent(KeyEvent e) {
        }

        public void objectGathered(ICanvasObject function) {
            int rowNum = rangesTable.getSelectedRow();

            if (rowNum >= 0) {
                // setValueAt fires a cell update, which rebuilds the calculator source through the
                // listener added in setupPiecewiseTab.
                tableModel.setValueAt(function, rowNum, 1);
                rangesTable.repaint();
            }
        }

        public void objectMissed() {
        }

        public void focusCaptured() {
        }

        public void focusReleased() {
        }
    };
    /**
     * True only while the "formulas" card is shown; the table model listener checks it before
     * calling updateToCalc.
     */
    boolean tableShown = false;

    public Function1ViewController(JComponent viewComponent) {
        super(viewComponent);

        txtVarName = (JFormattedTextField) engine.find("variableName");
        txtVarName.setFormatterFactory(VARIABLE_NAME_FORMATTER_FACTORY);

        intervalCellEditor = new IntervalCellEditor();
        intervalCellRenderer = new IntervalCellEditor();
        btnAddRange = (JButton) engine.find("$btnAddRange");
        definitionInterval = (IntervalEditor) engine.find("$definitionInterval");
        definitionIntervalModel = model.getValueModel("definitionInterval");

        // Listening to "value" reacts to committed edits of the formatted field, not to each
        // keystroke.
        txtVarName.addPropertyChangeListener("value", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                updateVarName(txtVarName);
            }
        });

        // Must run before the name listener below is seeded, because changedUpdate dereferences
        // tableModel.
        setupPiecewiseTab();

        final JTextField nameField = (JTextField) engine.find("functionName");
        DocumentListener lst = new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            public void insertUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            public void changedUpdate(DocumentEvent e) {
                String name = nameField.getText();
                // An empty name is shown as "?", so column 0 reads for example "?(x) = ".
                if (name == null || name.length() == 0) {
                    name = "?";
                }
                tableModel.setFunctionName(name);
            }
        };
        nameField.getDocument().addDocumentListener(lst);
        // Called once by hand with a null event to push the current name into the table;
        // changedUpdate never reads the event.
        lst.changedUpdate(null);

        btnAddRange.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addRow();
            }
        });

        // The model's value is copied into the editor only once; after that, changes flow one way,
        // from the editor to the model.
        definitionInterval.setInterval((Interval) definitionIntervalModel.getValue());
        definitionInterval.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                definitionIntervalModel.setValue(definitionInterval.getInterval());
            }
        });
    }

    /**
     * Inserts an empty row below the selected one and selects it, so the next gathered object
     * lands in the new row; without a selection nothing happens.
     */
    final void insertRow() {
        int rowNum = rangesTable.getSelectedRow();
        if (rowNum < 0) {
            return;
        }
        tableModel.insertRow(rowNum);
        rangesTable.getSelectionModel().setSelectionInterval(rowNum + 1, rowNum + 1);
        rangesTable.editCellAt(rowNum + 1, 1);
    }

    private void addRow() {
        tableModel.addRow();
        // Count taken after adding, so the new row's index is rowNum - 1.
        int rowNum = tableModel.getRowCount();
        rangesTable.getSelectionModel().setSelectionInterval(rowNum - 1, rowNum - 1);
        rangesTable.editCellAt(rowNum - 1, 1);
    }

    @Override
    protected void setupCalculatorTab(FunctionObject f1) {
        super.setupCalculatorTab(f1);

    }

    /**
     * Pushes the variable name to the calculator and, once the table model exists, to the model
     * and all three interval editors. The null check covers calls made before setupPiecewiseTab
     * has created the model.
     */
    final void updateVarName(JTextField txtVarName) {
        final String varName = txtVarName.getText();
        panelCalc.setVariableName(varName);

        if (tableModel != null) {
            tableModel.setVariableName(varName);
            intervalCellRenderer.getEditor().setVarName(varName);
            intervalCellEditor.getEditor().setVarName(varName);
            definitionInterval.setVarName(varName);
        }
    }

    protected void setupPiecewiseTab() {
        // Accepts only ScalarFunction1 objects that also pass NonDependentObjectFilter for the
        // edited object; used both by the column 1 cells and by the dialog's gatherer.
        functionFilter = new AndFilter(new NonDependentObjectFilter(getCanvasObject()), new TypeFilter(ScalarFunction1.class));
        final CalculatorPanel panel = (CalculatorPanel) engine.find("$calculator");
        cardsPanel = (JPanel) engine.find("$cardsPanel");
        rangesTable = (JTable) engine.find("$ranges");
        final JRadioButton formulaButton = (JRadioButton) engine.find("$chkRanges1");
        final JRadioButton piecewiseButton = (JRadioButton) engine.find("$chkRanges2");
        cardsLayout = (CardLayout) cardsPanel.getLayout();

        // Switching to formula restores the source saved on the last switch to the table, or, if
        // none was saved, sets it to just the variable name, for example "x". Any other event
        // saves the current source and shows the table.
        ActionListener lst = new ActionListener() {
            private ScriptSource lastSource = null;

            public void actionPerformed(ActionEvent e) {
                if (formulaButton.isSelected()) {
                    if (lastSource == null) {
                        panel.setSource(ScriptSource.expressionOf(txtVarName.getText()));
                    } else {
                        panel.setSource(lastSource);
                    }
                    showFormula();
                } else {
                    lastSource = panel.getSource();
                    piecewiseButton.setSelected(true);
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


        // The model reads and writes the calculator panel's source and resolves object names
        // through a SheetScriptHost for the sheet; the localized string fills column 2.
        tableModel = new PiecewiseTableModel(panel, new SheetScriptHost(getSheet()), engine.getLocalizer().getString("function.table.for-string"));
        // Run now so the freshly built model and interval editors receive the current variable
        // name.
        updateVarName(txtVarName);
        rangesTable.setModel(tableModel);
        // Column layout: 0 is the "y(x) = " label, 1 the function object, 2 the localized text, 3
        // the interval and 4 the button cell; the fixed widths keep 0, 2 and 4 from resizing.
        TableColumn col = rangesTable.getColumnModel().getColumn(0);
        col.setCellRenderer(new StringCellRenderer(2));
        col.setResizable(false);
        col.setMinWidth(60);
        col.setMaxWidth(60);
        col.setPreferredWidth(60);
        col = rangesTable.getColumnModel().getColumn(1);


        SheetNamesResolver resolver = new SheetNamesResolver(getSheet());
		// Editor and renderer are separate ObjectCellEditor instances, since each holds its own
		// chooser component.
		col.setCellEditor(new ObjectCellEditor(functionFilter, resolver, HtmlUtils.LISTS_FORMATTER));
		col.setCellRenderer(new ObjectCellEditor(functionFilter, resolver, HtmlUtils.LISTS_FORMATTER));

        col.setMinWidth(150);
        col.setPreferredWidth(150);
        col = rangesTable.getColumnModel().getColumn(2);
        col.setCellRenderer(new StringCellRenderer(0));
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
        col.setCellEditor(new ButtonCellEditor());
        col.setCellRenderer(new ButtonCellEditor());
        col.setResizable(false);

        col.setMinWidth(40);
        col.setMaxWidth(40);
        col.setPreferredWidth(40);

        // Table mode is the default; if the current source cannot be read as piecewise(...), the
        // catch falls back to formula mode with one empty row.
        formulaButton.setSelected(false);
        piecewiseButton.setSelected(true);

        try {
            tableModel.loadFromCalc();
            showFormulas();
        }
        catch (Exception e1) {
            addRow();
            formulaButton.setSelected(true);
            piecewiseButton.setSelected(false);
            showFormula();
        }

        // Added only after the initial load and the fallback addRow, so those model events do not
        // rewrite the calculator source.
        tableModel.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                if (tableShown) {
                    tableModel.updateToCalc();
                }
            }
        });

        formulaButton.addActionListener(lst);
        piecewiseButton.addActionListener(lst);
    }

    /**
     * Shows the single-formula card and the definition interval and stops table edits from
     * reaching the calculator.
     */
    final void showFormula() {
        cardsLayout.show(cardsPanel, "formula");
        btnAddRange.setVisible(false);
        definitionInterval.setVisible(true);
        tableShown = false;
    }

    /**
     * Shows the table card, starts syncing table edits to the calculator and registers the gather
     * callback with the dialog for the filtered function objects.
     */
    final void showFormulas() {
        cardsLayout.show(cardsPanel, "formulas");
        btnAddRange.setVisible(true);
        definitionInterval.setVisible(false);
        tableShown = true;
        getDialog().captureGathererInput(callback, functionFilter);
    }
}
