/*
 * A jscience Variable that stands for a function-call subexpression. It keeps the call's text as
 * its symbol, the node it came from, and a value that stays null until set is called.
 */
package rus.sketchpad.helpers.expressions.analyze.polynom;

import org.jscience.mathematics.function.Variable;

import rus.sketchpad.helpers.expressions.ExpressionNode;

public class SymbolVariable implements Variable {

    private final String symbol;
    private Object value;
    private final ExpressionNode node;

    public SymbolVariable(String symbol, ExpressionNode node) {
        this.symbol = symbol;
        this.node = node;
    }

    public String getSymbol() {
        return symbol;
    }

    public Object get() {
        return value;
    }

    public void set(Object v) {
        value = v;
    }

    public ExpressionNode getNode() {
        return node;
    }
}
