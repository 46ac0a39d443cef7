/*
 * Turns a parsed expression into a jscience Polynomial with Float64 coefficients, as a
 * PolynomialBuilder that supplies the leaf and operator steps. Each variable name and each
 * distinct function-call text becomes its own Variable. These are kept in two maps so that
 * repeated occurrences reuse one object. Numbers become Constant polynomials. Division and powers
 * are accepted only when the right-hand side reduces to a constant; otherwise the build stops with
 * StopProcessingException.
 */
package rus.sketchpad.helpers.expressions.analyze.polynom;

import gnu.trove.THashMap;

import java.util.Map;

import expr.tree.FunctionCallNode;
import expr.tree.VariableNode;

import org.jscience.mathematics.function.Constant;
import org.jscience.mathematics.function.Polynomial;
import org.jscience.mathematics.function.Variable;
import org.jscience.mathematics.number.Float64;
import org.jscience.mathematics.structure.Field;
import org.jscience.mathematics.structure.Ring;

import rus.sketchpad.helpers.expressions.analyze.PolynomialBuilder;
import rus.sketchpad.helpers.expressions.analyze.StopProcessingException;
import rus.sketchpad.helpers.runtime.FunctionRegistry;

public class PolynomialEvaluator extends PolynomialBuilder {


    private final Variable mainVariable;
    /**
     * Maps a variable name to its Variable.Local, filled as names are met, so the same name always
     * yields the same object.
     */
    private final Map variables = new THashMap();
    /**
     * Maps function-call expression text to its SymbolVariable; two calls with identical text
     * share one entry.
     */
    private final Map functions = new THashMap();

    public PolynomialEvaluator(String text, FunctionRegistry registry) {
        super(text, registry);
        // The constructor's text names the main variable and is registered in variables up front,
        // so makeVariable returns this same object for it.
        mainVariable = new Variable.Local(text);
        variables.put(text, mainVariable);
    }

    @Override
    protected Polynomial makeVariable(VariableNode arg) {
        Float64 aFloat64 = Float64.ONE;
        String varName = arg.getName();
        if (!variables.containsKey(varName)) {
            variables.put(varName, new Variable.Local(varName));
        }
        // The result is the degree-one monomial 1·v in the cached variable.
        return Polynomial.valueOf(aFloat64, (Variable) variables.get(varName));
    }

    @Override
    public Polynomial visitFunction(FunctionCallNode arg, Object arg2) {
        String funcName = arg.getName();
        String exprText = arg.getExpressionText();
        // Keyed on the whole call text, not on funcName, so f(x) and f(y) become separate symbols
        // while two occurrences of f(x) share one.
        if (!functions.containsKey(exprText)) {
            functions.put(exprText, new SymbolVariable(exprText, arg));
        }
        return Polynomial.valueOf(Float64.ONE, (Variable) functions.get(exprText));
    }



    @Override
    protected Polynomial makeConstant(Object val) {
        // Any Number is widened to double, so the integer 3 becomes the constant 3.0; other
        // literal kinds are refused.
        if (val instanceof Number)
            return Constant.valueOf(Float64.valueOf(((Number) val).doubleValue()));
        else
            throw new UnsupportedOperationException("Processing constant like '"+val+"' not implemented yet");
    }

    protected Polynomial power(Polynomial rBase, Polynomial rExponent) {
        Polynomial res;
        // The exponent must be a Constant holding a positive whole Number. 3.0 passes, but 2.5 or a
        // non-constant exponent ends with StopProcessingException.
        if (rExponent instanceof Constant) {
            Ring pow = ((Constant) rExponent).getValue();
            if (pow instanceof Number) {
                Number powI = (Number) pow;
                if (powI.doubleValue() == powI.longValue() && powI.longValue() > 0)
                    res = rBase.pow(powI.intValue());
                else
                    throw new StopProcessingException("value " + pow + " in power is not a positive integer");
            } else
                throw new StopProcessingException("value " + pow + " in power is not a Number");
        } else
            throw new StopProcessingException("polynom " + rExponent + " in power is not a constant");

        return res;
    }

    protected Polynomial divide(Polynomial rDivident, Polynomial rDivisor) {
        Polynomial res;
        // The divisor must be a Constant whose value is a Field. The dividend is then multiplied
        // by that value's inverse().
        if (rDivisor instanceof Constant) {
            Ring divisor = ((Constant) rDivisor).getValue();
            if (divisor instanceof Field) {
                // For a divisor constant 4.0 the dividend is multiplied by 0.25, so the result
                // stays a polynomial.
                res = rDivident.times((Field) ((Field) divisor).inverse());
            } else
                throw new StopProcessingException("value " + divisor + " is not a Field");
        } else
            throw new StopProcessingException("polynom " + rDivisor + " in divident is not a constant");
        return res;
    }




    @Override
    protected Ring divide(Ring top, Ring bottom) {
        // The cast fails with ClassCastException if the builder passes a Ring that is not a
        // Polynomial.
        return divide((Polynomial)top,(Polynomial)bottom);
    }

    @Override
    protected Ring power(Ring operand, Ring power) {
        return power((Polynomial)operand,(Polynomial)power);
    }
}
