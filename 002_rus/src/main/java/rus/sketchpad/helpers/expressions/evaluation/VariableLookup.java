/*
 * Reads a named constant from a FunctionRegistry and returns the object unconverted, looking the
 * name up on each evaluation.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

final class VariableLookup implements CompiledNode {

    final FunctionRegistry context;
    final String name;

    VariableLookup(FunctionRegistry context, String name) {
        this.context = context;
        this.name = name;
    }

    public Object eval() {
        return context.getConstant(name);
    }
}
