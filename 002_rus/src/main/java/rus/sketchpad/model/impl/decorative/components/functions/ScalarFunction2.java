/*
 * Two-variable scalar function that binds its two arguments, in order, to two named script
 * variables before evaluation. The names default to "x" and "y" and can be set together from a
 * comma-separated string or one at a time by index; both are persisted under indexed storage
 * nodes. Any name change marks dependencies stale and requests a reparse.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/components/functions/FunctionObject2.xml")
public class ScalarFunction2 extends FunctionObject {
    /**
     * Index 0 names the first argument and index 1 the second; only the elements are ever
     * replaced, so the array keeps length 2.
     */
    private String independentVariables[] = {"x", "y"};

    public ScalarFunction2(ScalarFunctionType functionType, ScriptingContext scriptingContext, ScriptSource scriptSource,
                           String functionName, Vector2D location, ComponentStyle initialStyle, ViewItem initialView) {
        super("scalar-function-2", "ScalarFunction2", functionType, scriptingContext, scriptSource, functionName,
            location, initialStyle, initialView);
    }

    public ScalarFunction2(ScalarFunctionType functionType, StorageReader reader) throws StorageException {
        super("scalar-function-2", "ScalarFunction2", functionType, reader);
        independentVariables[0] = reader.getChild("independent-variable-0").getString("x");
        independentVariables[1] = reader.getChild("independent-variable-1").getString("y");
    }

    @Override
    public String getVariableName() {
        // The names are joined with ", ", so the result can be passed back to
        // setVariableName(String), which splits it at the comma and trims both parts.
        return independentVariables[0] + ", " + independentVariables[1];
    }

    /**
     * index must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
     */
    public String getVariableName(int index) {
        return independentVariables[index];
    }

    @Override
    public int getArgumentsCount() {
        return 2;
    }

    @Override
    public void setVariableName(String variableNames) {
        // Splits at the first comma only; e.g. "a, b" gives "a" and "b", while "a,b,c" gives "a"
        // and "b,c".
        int sepPos = variableNames.indexOf(',');
        if (sepPos < 0)
            throw new IllegalArgumentException("FunctionObject2 must be given two arguments.");

        scriptingContext.getVariable(independentVariables[0]);
        scriptingContext.getVariable(independentVariables[1]);

        independentVariables[0] = variableNames.substring(0, sepPos).trim();
        independentVariables[1] = variableNames.substring(sepPos + 1).trim();
        dependenciesStale = true;
        invalidate(AbstractComponentObject.UpdateType.REPARSE);
    }

    public void setVariableName(int index, String argName) {
        scriptingContext.getVariable(independentVariables[index]);
        independentVariables[index] = argName;
        dependenciesStale = true;
        invalidate(AbstractComponentObject.UpdateType.REPARSE);
    }

    public List getVariableNames() {
        // Returns a fixed-size, read-only view backed by the array, so later renames show through
        // it.
        return Collections.unmodifiableList(Arrays.asList(independentVariables));
    }

    @Override
    protected String getLabelText() {
        // The label separates the names with "; ", while getVariableName uses ", ".
        return functionName + "(" + independentVariables[0] + "; " + independentVariables[1] + ")";
    }

    @Override
    protected void bindArguments(double... args) {
        if (2 != args.length)
            throw new RuntimeException("Mismatched number of arguments to function " + functionName);
        // The argument order matches the name order: args[0] goes to the first variable and
        // args[1] to the second.
        scriptingContext.setVariable(independentVariables[0], args[0]);
        scriptingContext.setVariable(independentVariables[1], args[1]);
    }

    @Override
    protected boolean isParameterUid(String paramUid) {
        // Either variable name counts as a parameter uid.
        return independentVariables[0].equals(paramUid) || independentVariables[1].equals(paramUid);
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        // Records the variable count of 2 next to the two names.
        writer.createChild("n-independent-variables").putInt(2);
        writer.createChild("independent-variable-0").putString(independentVariables[0]);
        writer.createChild("independent-variable-1").putString(independentVariables[1]);
    }
}
