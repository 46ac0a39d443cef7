package rus.sketchpad.helpers.expressions.analyze.polynom;

import gnu.trove.THashMap;

import java.util.Map;

import expr.tree.FunctionCallNode;
import expr.tree.VariableNode;

import handlers.CompositeHandler;
import handlers.ValueHandler;

import org.jscience.mathematics.function.Constant;
import org.jscience.mathematics.function.Polynomial;
import org.jscience.mathematics.function.Variable;
import org.jscience.mathematics.function.c_2;
import org.jscience.mathematics.number.Float64;

import rus.sketchpad.helpers.expressions.analyze.PolynomialBuilder;
import rus.sketchpad.helpers.expressions.analyze.StopProcessingException;
import rus.sketchpad.helpers.runtime.FunctionRegistry;

/**
 * Builds Polynomials from an expression tree. Division and power work only when the right operand
 * is a Constant.
 */
public class PolynomialEvaluator extends PolynomialBuilder {


    private final Variable mainVariable;
    private final Map variables = new THashMap();
    private final Map functions = new THashMap();

    public PolynomialEvaluator(String text, FunctionRegistry registry) {
        super(text, registry);
        // Registering the main variable first means makeVariable hands back this same instance for
        // that name.
        mainVariable = new c_2(text);
        variables.put(text, mainVariable);
    }

    @Override
    protected Polynomial makeVariable(VariableNode arg) {
        Float64 aFloat64 = Float64.ONE;
        String varName = arg.getName();
        // There is one instance per name, and later occurrences reuse it.
        if (!variables.containsKey(varName)) {
            variables.put(varName, new c_2(varName));
        }
        return Polynomial.a(aFloat64, (Variable) variables.get(varName));
    }

    @Override
    public Polynomial visitFunction(FunctionCallNode arg, Object arg2) {
        String funcName = arg.getName();
        String exprText = arg.getExpressionText();
        // Calls are keyed by their whole text, so identical calls share one SymbolVariable.
        if (!functions.containsKey(exprText)) {
            functions.put(exprText, new SymbolVariable(exprText, arg));
        }
        return Polynomial.a(Float64.ONE, (Variable) functions.get(exprText));
    }



    @Override
    protected Polynomial makeConstant(Object val) {
        if (val instanceof Number)
            return Constant.b(Float64.ac(((Number) val).doubleValue()));
        else
            throw new UnsupportedOperationException("Processing constant like '"+val+"' not implemented yet");
    }

    protected Polynomial power(Polynomial rPower, Polynomial rRat) {
        Polynomial res;
        // The exponent must be a Constant holding a whole Number. 3.0 passes, but 2.5 or a
        // non-constant exponent ends with StopProcessingException.
        if (rRat instanceof Constant) {
            ValueHandler pow = ((Constant) rRat).getValue();
            if (pow instanceof Number) {
                Number powI = (Number) pow;
                if (powI.doubleValue() == powI.longValue())
                    res = rPower.W(powI.intValue());
                else
                    throw new StopProcessingException("value " + pow + " in power is not an integer");
            } else
                throw new StopProcessingException("value " + pow + " in power is not a Number");
        } else
            throw new StopProcessingException("polynom " + rRat + " in power is not a constant");

        return res;
    }

    protected Polynomial divide(Polynomial rDivident, Polynomial rDivisor) {
        Polynomial res;
        // The divisor must be a Constant whose value is a CompositeHandler. The dividend is then
        // passed that value's getResult().
        if (rDivisor instanceof Constant) {
            ValueHandler divisor = ((Constant) rDivisor).getValue();
            if (divisor instanceof CompositeHandler) {
                res = rDivident.a((CompositeHandler) ((CompositeHandler) divisor).getResult());
            } else
                throw new StopProcessingException("value " + divisor + " is not a Field");
        } else
            throw new StopProcessingException("polynom " + rDivisor + " in divident is not a constant");
        return res;
    }




    @Override
    protected ValueHandler divide(ValueHandler top, ValueHandler bottom) {
        // The operands must be Polynomials, otherwise ClassCastException.
        return divide((Polynomial)top,(Polynomial)bottom);
    }

    @Override
    protected ValueHandler power(ValueHandler operand, ValueHandler power) {
        return power((Polynomial)operand,(Polynomial)power);
    }
}
