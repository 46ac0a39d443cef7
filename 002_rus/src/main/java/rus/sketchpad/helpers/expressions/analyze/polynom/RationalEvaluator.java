/*
 * Builds a Rational from a parsed expression, as a PolynomialBuilder that supplies the leaves and
 * operator steps. Unlike PolynomialEvaluator, it accepts division by any expression. Variable
 * names and function-call texts are cached in maps so repeats reuse one Variable, and each leaf is
 * wrapped as a Rational over the constant 1. Powers still need a constant, positive, whole
 * exponent.
 */
package rus.sketchpad.helpers.expressions.analyze.polynom;

import gnu.trove.THashMap;

import java.util.Map;

import expr.tree.FunctionCallNode;
import expr.tree.VariableNode;

import org.jscience.mathematics.function.Polynomial;
import org.jscience.mathematics.function.Variable;
import org.jscience.mathematics.number.Float64;
import org.jscience.mathematics.structure.Field;
import org.jscience.mathematics.structure.Ring;

import rus.sketchpad.helpers.expressions.analyze.PolynomialBuilder;
import rus.sketchpad.helpers.expressions.analyze.StopProcessingException;
import rus.sketchpad.helpers.runtime.FunctionRegistry;

public class RationalEvaluator extends PolynomialBuilder {

    private final Variable mainVariable;
    /**
     * Maps a variable name to its Variable.Local, filled as names are met, so one name always maps
     * to one object.
     */
    private final Map variables = new THashMap();
    /**
     * Maps function-call text to its SymbolVariable; calls with identical text share one symbol.
     */
    private final Map functions = new THashMap();

    public RationalEvaluator(String text, FunctionRegistry registry) {
        super(text, registry);
        // The constructor's text is registered as the main variable's name before any node is
        // visited.
        mainVariable = new Variable.Local(text);
        variables.put(text, mainVariable);
    }

    @Override
    protected Rational makeVariable(VariableNode arg) {
        Float64 aFloat64 = Float64.ONE;
        String varName = arg.getName();
        if (!variables.containsKey(varName)) {
            variables.put(varName, new Variable.Local(varName));
        }
        return Rational.fromPolynomial(Polynomial.valueOf(aFloat64, (Variable) variables.get(varName)));
    }


    @Override
    protected Rational makeConstant(Object val) {
        // Integers are widened to double, so 3 becomes 3.0 over 1.
        if (val instanceof Number)
            return Rational.fromDouble(((Number) val).doubleValue());
        else
            throw new UnsupportedOperationException("Processing constant like '" + val + "' not implemented yet");

    }

    @Override
    public Rational visitFunction(FunctionCallNode arg, Object arg2) {
        String funcName = arg.getName();
        String exprText = arg.getExpressionText();
        if (!functions.containsKey(exprText)) {
            functions.put(exprText, new SymbolVariable(exprText, arg));
        }
        return Rational.fromPolynomial(Polynomial.valueOf(Float64.ONE, (Variable) functions.get(exprText)));
    }

    protected Rational power(Rational rBase, Rational rExponent) {
        Rational res;
        // The exponent must be constant, whole and positive. 3.0 passes, but 2.5, -2 or a
        // non-constant exponent ends with StopProcessingException.
        if (rExponent.isConstant()) {
            // getValue divides the two constant parts, so an exponent of 6/2 counts as 3.0.
            Field pow = rExponent.getValue();
            if (pow instanceof Number) {
                Number powI = (Number) pow;
                if (powI.doubleValue() == powI.longValue() && powI.longValue() > 0)
                    res = rBase.pow(powI.intValue());
                else
                    throw new StopProcessingException("value " + pow + " in power is not a positive integer");
            } else
                throw new StopProcessingException("value " + pow + " in power is not a Number");
        } else
            throw new StopProcessingException("rational " + rExponent + " in power is not a constant");

        return res;
    }

    protected Rational divide(Rational rDivident, Rational rDivisor) {
        // add combines like parts through times, so with the divisor inverted, a/b divided by c/d
        // yields (a·d)/(b·c).
        return rDivident.add(rDivisor.inverse());

    }


    @Override
    protected Ring divide(Ring top, Ring bottom) {
        // The casts fail with ClassCastException if the builder passes a Ring that is not a
        // Rational.
        return divide((Rational) top, (Rational) bottom);
    }

    @Override
    protected Ring power(Ring operand, Ring power) {
            return power((Rational) operand, (Rational) power);
    }


}
