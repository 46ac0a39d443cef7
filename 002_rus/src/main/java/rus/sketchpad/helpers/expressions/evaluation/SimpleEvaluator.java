/*
 * Evaluates expressions against two name maps, one of numeric variables and one of Invocable
 * functions, filled by the setters or by importFromContext before evaluation. An unknown function
 * name throws EvaluatorException. An unknown variable throws too unless allowUndefinedVariables is
 * set, in which case it evaluates to null.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import gnu.trove.THashMap;

import java.util.Map;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.runtime.FunctionLibrary;

public class SimpleEvaluator extends ExpressionEvaluator {

    private boolean allowUndefinedVariables = false;

    private Map variables = new THashMap();
    private Map functions = new THashMap();

    public void importFromContext() {

        // Copies every function from a new FunctionLibrary, but only the constants whose values
        // are Numbers, stored as doubles; these entries overwrite earlier ones of the same name.
        final FunctionLibrary library = new FunctionLibrary();

        for (String name: (Iterable<String>) library.functionNames()) {
            setFunction(name, library.getFunction(name));
        }

        for (String name: (Iterable<String>) library.constantNames()) {
            final Object value = library.getConstant(name);
            if (value instanceof Number) {
                setVariable(name, ((Number) value).doubleValue());
            }
        }
    }

    public boolean isAllowUndefinedVariables() {
        return allowUndefinedVariables;
    }

    public void setAllowUndefinedVariables(boolean allowUndefinedVariables) {
        this.allowUndefinedVariables = allowUndefinedVariables;
    }

    public void setVariable(String name, double value) {
        variables.put(name, value);
    }

    public void setFunction(String name, Invocable function) {
        functions.put(name, function);
    }

    @Override
    protected Object callFunction(String name, Object[] args) {
        if (!functions.containsKey(name)) {
            throw new EvaluatorException("Unknown function '" + name + "'");
        }
        final Invocable function = (Invocable) functions.get(name);
        return function.invoke(args);
    }

    @Override
    protected Object lookupVariable(String name) {
        if (variables.containsKey(name) || allowUndefinedVariables) {
            return variables.get(name);
        } else {
            throw new EvaluatorException("Variable " + name + "is not defined");
        }
    }
}
