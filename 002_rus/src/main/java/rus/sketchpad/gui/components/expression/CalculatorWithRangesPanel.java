/*
 * Extends the calculator panel with a ranges mode backed by a two-column table of function and
 * range. Turning the mode on splits a single top-level piecewise call into one row per function
 * and range pair. Turning it off rebuilds either a piecewise expression from the rows or a plain
 * expression when there is one row with a blank range. The form comes from a popup layout inserted
 * by the parent constructor, and the parent's engine then finds components by id.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import expr.tree.FunctionCallNode;
import expr.tree.Node;
import expr.tree.RootNode;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.parser.ParseException;
import rus.sketchpad.helpers.scripting.ScriptSource;

/**
 * Editor for expressions with support for ranges emulated by
 * piecewise construction.
 * A check box switches between editing just one expression
 * or expression per range.
 */
public class CalculatorWithRangesPanel extends CalculatorPanel {

    private static final Log log =
            LogFactory.getLog(CalculatorWithRangesPanel.class);

    final JPanel panelEditors;
    public JTable rangesTable;

    /**
     * Casts the event source, so this action must only be attached to a JCheckBox.
     */
    public final Action switchRangesMode = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            JCheckBox chkSplitRanges = (JCheckBox) e.getSource();
            switchRangesMode(chkSplitRanges.isSelected());
        }
    };

    public CalculatorWithRangesPanel() {
        super("/rus/sketchpad/gui/components/expression/CalculatorPanelPopup.xml");

        // These lookups rely on the form already inserted by the super constructor.
        panelEditors = (JPanel) engine.find("panelEditors");
        JCheckBox chkSplitRanges = (JCheckBox) engine.find("chkSplitRanges");

        chkSplitRanges.addActionListener(switchRangesMode);
    }

    protected void switchRangesMode(boolean isSelected) {
        if (isSelected) {
            ScriptSource source = getSource();

            DefaultTableModel tableModel = new DefaultTableModel();
            tableModel.addColumn("Function");
            tableModel.addColumn("Range");

            try {
                RootNode rootNode = source.getRootNode();

                // Only a single top-level piecewise call is split. Any other expression stays one
                // row, added below.
                if (rootNode.getChildCount() == 1) {
                    ExpressionNode expressionNode = rootNode.getChild(0);
                    if (expressionNode.getType() == NodeType.FUNCTION_CALL
                            && expressionNode.getName().equals("piecewise")) {
                        FunctionCallNode fx =
                                (FunctionCallNode) expressionNode;
                        Node[] args = (Node[])
                                fx.getArguments().getItems().toArray(new Node[0]);

                        // Arguments are read in pairs, and with an odd count the final unpaired
                        // argument gives no row; for piecewise(x; x>0; -x; x<=0) the four
                        // arguments give the rows (x, x>0) and (-x, x<=0).
                        for (int i = 0; i < args.length - 1; i += 2) {
                            Node function = args[i];
                            Node range = args[i + 1];

                            tableModel.addRow(new Object[]{
                                    function.getExpressionText(),
                                    range.getExpressionText()
                            });
                        }
                    }
                }
            }
            catch (ParseException e) {
                log.warn("Can't parse " + source.getSource(), e);
            }

            // Text that gave no rows, a parse failure included, becomes one row with a blank
            // range, so turning this off gives the same text back.
            if (tableModel.getRowCount() == 0) {
                tableModel.addRow(new Object[]{source.getSource(), ""});
            }
            rangesTable.setModel(tableModel);
        }
        else {
            // Rebuilds the source from whatever table model is set, including cells the user has
            // edited; every cell is expected to hold a String.
            TableModel tableModel = rangesTable.getModel();

            int rows = tableModel.getRowCount();

            // An empty table gives an empty expression.
            if (rows == 0) {
                setSource(ScriptSource.expressionOf(""));
            }
            else if (rows == 1 &&
                    ((String) (tableModel.getValueAt(0, 1))).trim().length() == 0) {
                // The function cell alone becomes the expression, so text that failed to parse
                // comes back unchanged.
                setSource(ScriptSource.expressionOf((String) tableModel
                        .getValueAt(0, 0)));
            }
            else {
                // Cells are joined with "; ", so the rows (x, x>0) and (-x, x<=0) give "piecewise(
                // x; x>0; -x; x<=0 )"; a single row with a non-blank range is wrapped the same
                // way.
                StringBuilder sb = new StringBuilder("piecewise( ");

                for (int i = 0; i < rows; i++) {
                    String function = (String) tableModel.getValueAt(i, 0);
                    String range = (String) tableModel.getValueAt(i, 1);

                    sb.append(function).append("; ");
                    sb.append(range);

                    if (i < rows - 1) {
                        sb.append("; ");
                    }
                }

                sb.append(" )");

                setSource(ScriptSource.expressionOf(sb.toString()));
            }
        }
    }

    /**
     * Demo entry point: it loads the message and icon resources and the system look and feel, then
     * builds the demo on the event dispatch thread.
     */
    public static void main(String[] args) throws Exception {
        ResourceManager.init("resources/message_resources",
                "resources/icon_resources");

        rus.sketchpad.gui.SwingFormUtils.setSystemLookAndFeel();

        javax.swing.SwingUtilities.invokeLater(new CalculatorWithRangesDemo());
    }
}
