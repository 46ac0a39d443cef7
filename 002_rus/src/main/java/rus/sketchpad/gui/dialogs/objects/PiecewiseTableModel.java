/*
 * Holds the rows of the piecewise table as two parallel lists: per row, the chosen function object
 * or null, and its interval or null. loadFromCalc parses the calculator's source and accepts only
 * a single piecewise(...) call whose pieces are calls such as f(x) on the current variable.
 * updateToCalc goes the other way and writes a piecewise(...) expression built from the rows.
 * Columns 0, 2 and 4 are computed from functionName, variableName and forString rather than
 * stored. addRow, insertRow and removeRow each change both lists together, so they stay the same
 * length.
 */
package rus.sketchpad.gui.dialogs.objects;

import intervals.Interval;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import expr.tree.ArgumentListNode;
import expr.tree.FunctionCallNode;
import expr.tree.Node;
import expr.tree.RootNode;
import expr.tree.VariableNode;

import rus.sketchpad.gui.components.expression.CalculatorPanel;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.analyze.PiecewiseParser;
import rus.sketchpad.helpers.scripting.NameContext;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ICanvasObject;

class PiecewiseTableModel extends AbstractTableModel {
    /**
     * Index i in functions and in intervals together describes row i.
     */
    private List functions = new ArrayList();
    List intervals = new ArrayList();
    private final CalculatorPanel panelCalc;
    private final NameContext context;
    private String functionName = "y";
    private String variableName = "x";
    private final String forString;

    PiecewiseTableModel(CalculatorPanel panelCalc, NameContext context, String forString) {
        this.panelCalc = panelCalc;
        this.context = context;
        this.forString = forString;
    }

    /**
     * Refreshes column 0 of every row, since the label there embeds the function name.
     */
    public void setFunctionName(String functionName) {
        this.functionName = functionName;
        fireTableChanged(new TableModelEvent(this, 0, getRowCount(), 0));
    }

    /**
     * Fires only on a real change; columns 0 and 3 are refreshed because both the label and the
     * interval display use the variable name.
     */
    public void setVariableName(String variableName) {
        if (!variableName.equals(this.variableName)) {
            this.variableName = variableName;
            fireTableChanged(new TableModelEvent(this, 0, getRowCount(), 0));
            fireTableChanged(new TableModelEvent(this, 0, getRowCount(), 3));
        }
    }

    /**
     * On any failure both lists are cleared, a warning is logged and the exception is rethrown;
     * the finally block fires a data change in every case, including the early return, so the
     * table shows either the loaded rows or none.
     */
    final void loadFromCalc() throws Exception {
        functions.clear();
        intervals.clear();
        ScriptSource source = panelCalc.getSource();
        try {
            RootNode root = source.getRootNode();
            if (root.getChildCount() == 1) {
                ExpressionNode child = root.getChild(0);
                if (child.getType() == NodeType.FUNCTION_CALL && child.getName().equals("piecewise")) {
                    processPiecewiseFunction((FunctionCallNode) child, context);
                    return;
                }
            }
            // Reached for example by "sin(x)" or by a source with more than one top-level
            // expression.
            throw new Exception("piecewise(...) is not detected");
        } catch (Exception e) {
            functions.clear();
            intervals.clear();
            Function1ViewController.log.warn("", e);
            throw e;
        } finally {
            fireTableDataChanged();
        }
    }

    /**
     * The parser splits the call into expression and interval pairs. Each expression must be a
     * call with exactly one argument that is the variable itself: "f(x)" passes, while "f(x+1)" or
     * "f(t)" with variable x throws. Names the resolver does not know are dropped silently,
     * together with their interval.
     */
    private void processPiecewiseFunction(FunctionCallNode funcNode, NameContext resolver) throws Exception {
        PiecewiseParser parser = new PiecewiseParser(panelCalc.getScriptingContext().getRuntime(), variableName);
        parser.collectIntervals(funcNode);

        int funcNum = parser.getExpressions().size();
        for (int i = 0; i < funcNum; i++) {
            ExpressionNode functionExpression = (ExpressionNode) parser.getExpressions().get(i);
            Interval interval = (Interval) parser.getIntervals().get(i);
            if (!(functionExpression instanceof FunctionCallNode)) {
                throw new Exception("Only reference function call accepted as odd argument, but:" + functionExpression.getExpressionText());
            }
            List argList = ((ArgumentListNode) functionExpression.getChild(0)).getItems();
            if (!(argList.size() == 1 && argList.get(0) instanceof VariableNode && ((Node) argList.get(0)).getName().equals(variableName))) {
                throw new Exception("Function " + functionExpression.getExpressionText() + " is not a reference call like _object(" + variableName + ")");
            }
            String objectName = functionExpression.getName();
            if (resolver.hasName(objectName)) {
                functions.add((ICanvasObject) resolver.getValue(objectName));
                intervals.add(interval);
            }
        }
    }

    /**
     * Walks the rows in order, keeping lastLeft, the right end of the last piece written, and
     * whether that end was open. Rows without a function are skipped, and a null interval becomes
     * the rest of the line from lastLeft. An interval that overlaps the previous piece is cut so
     * it starts at lastLeft, and one lying entirely left of lastLeft is dropped. Example: f on
     * 0..5, g on 3..8 and h on 1..4 give f unchanged, g starting at 5, and h skipped because 4 <
     * 8.
     */
    final void updateToCalc() {
        int funcNum = functions.size();
        StringBuilder builder = new StringBuilder("piecewise(");
        double lastLeft = Double.NEGATIVE_INFINITY;
        boolean lastLeftInside = true;
        for (int i = 0; i < funcNum; i++) {
            ICanvasObject function = (ICanvasObject) functions.get(i);
            if (function == null) {
                continue;
            }
            Interval interval = (Interval) intervals.get(i);
            // if interval is not set already
            if (interval == null) {
                interval = new Interval(lastLeft, Double.POSITIVE_INFINITY, !lastLeftInside, true);
            } else {
                // else if some neighbour
                if (lastLeft > interval.getLeft()) {
                    // if inside already previous
                    if (lastLeft > interval.getRight()) {
                        continue;
                    }
                    //else correct by moved left value
                    interval = new Interval(lastLeft, interval.getRight(), !lastLeftInside, interval.isRightOpen());
                }
            }
            lastLeft = interval.getRight();
            lastLeftInside = interval.isRightOpen();

            // Each piece is written as "uid( x ); " followed by its condition.
            builder.append(function.getUid()).append("( ").append(variableName).append(" )").append("; ");
            if (interval == null) {
                if (i < funcNum - 1) {
                    builder.append(" 1 = 1 ");
                }
            } else {
                // A closed zero-length interval at 3 gives "x = 3.0"; an unbounded right end gives
                // "a < x" or "a <= x"; an unbounded left end gives "x < b" or "x <= b"; otherwise
                // both bounds are joined with " & ".
                if (interval.length() == 0 && !interval.isLeftOpen() && !interval.isRightOpen()) {
                    builder.append(variableName).append(" = ").append(interval.getLeft());
                } else if (Double.isInfinite(interval.getRight())) {
                    if (interval.isLeftOpen()) {
                        builder.append(interval.getLeft()).append(" < ");
                    } else {
                        builder.append(interval.getLeft()).append(" <= ");
                    }
                    builder.append(variableName);
                } else if (Double.isInfinite(interval.getLeft())) {
                    builder.append(variableName);
                    if (interval.isRightOpen()) {
                        builder.append(" < ").append(interval.getRight());
                    } else {
                        builder.append(" <= ").append(interval.getRight());
                    }
                } else {
                    if (interval.isLeftOpen()) {
                        builder.append(interval.getLeft()).append(" < ");
                    } else {
                        builder.append(interval.getLeft()).append(" <= ");
                    }
                    builder.append(variableName);
                    builder.append(" & ");
                    builder.append(variableName);
                    if (interval.isRightOpen()) {
                        builder.append(" < ").append(interval.getRight());
                    } else {
                        builder.append(" <= ").append(interval.getRight());
                    }
                }
            }
            builder.append("; ");
        }
        // Drops the trailing "; " of the last piece, so one piece gives "piecewise(f( x ); 0.0 <=
        // x )"; with no pieces the text still ends in "(" and becomes "piecewise( )".
        if (builder.charAt(builder.length() - 1) == ' ' && builder.charAt(builder.length() - 2) == ';') {
            builder.setLength(builder.length() - 2);
        }
        builder.append(" )");
        panelCalc.setSource(ScriptSource.expressionOf(builder.toString()));
    }

    @Override
    public String getColumnName(int column) {
        return "";
    }

    public int getRowCount() {
        return functions.size();
    }

    public int getColumnCount() {
        return 5;
    }

    /**
     * The interval is read before the switch, so a row index out of range fails here for every
     * column.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Interval interval = (Interval) intervals.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return functionName + "(" + variableName + ") = ";
            case 1:
                return functions.get(rowIndex);
            case 2:
                return forString;
            case 3:
                return interval;
            case 4:
                return "";
        }
        throw new IllegalArgumentException("column index " + columnIndex + " is not supported");
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
            case 2:
            case 4:
                return;
            case 1:
                functions.set(rowIndex, (ICanvasObject) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case 3:
                intervals.set(rowIndex, (Interval) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            default:
                Function1ViewController.log.warn("column index " + columnIndex + " is not supported");
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 3:
            case 4:
                return true;
        }
        return false;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
            case 2:
            case 4:
                return String.class;
            case 1:
                return ICanvasObject.class;
            case 3:
                return Interval.class;
        }
        throw new IllegalArgumentException("column index " + columnIndex + " is not supported");
    }

    /**
     * Adds an empty row after the given one whose interval starts where the previous one ends:
     * after a right-open interval ending at 5 it is atLeast(5), otherwise greaterThan(5). A row
     * index past the end changes nothing but still fires.
     */
    public void insertRow(int row) {
        if (functions.size() > row) {
            functions.add(row + 1, null);
            Interval interval = (Interval) intervals.get(row);
            if (interval != null) {
                if (interval.isRightOpen()) {
                    intervals.add(row + 1, Interval.atLeast(interval.getRight()));
                } else {
                    intervals.add(row + 1, Interval.greaterThan(interval.getRight()));
                }
            } else {
                intervals.add(row + 1, null);
            }
        }
        fireTableDataChanged();
    }

    /**
     * The first row gets a null interval, which updateToCalc treats as covering the rest of the
     * line; later rows continue from the last row's right end, as in insertRow.
     */
    public void addRow() {
        if (!functions.isEmpty()) {
            functions.add(null);
            Interval interval = (Interval) intervals.get(intervals.size() - 1);
            if (interval != null) {
                if (interval.isRightOpen()) {
                    intervals.add(Interval.atLeast(interval.getRight()));
                } else {
                    intervals.add(Interval.greaterThan(interval.getRight()));
                }
            } else {
                intervals.add(null);
            }
        } else {
            functions.add(null);
            intervals.add(null);
        }
        fireTableDataChanged();
    }

    /**
     * Removes the row from both lists so they stay aligned.
     */
    public void removeRow(int i) {
        functions.remove(i);
        intervals.remove(i);
        fireTableRowsDeleted(i, i);
    }
}
