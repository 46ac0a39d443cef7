/*
 * Calls a function by name through a FunctionRegistry: on every evaluation it evaluates each
 * argument node in order into a fresh array, then passes that array with the name to the registry.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

final class ContextFunctionCall implements CompiledNode {

    final CompiledNode[] arguments;
    final FunctionRegistry context;
    final String name;

    ContextFunctionCall(CompiledNode[] arguments, FunctionRegistry context, String name) {
        this.arguments = arguments;
        this.context = context;
        this.name = name;
    }

    public Object eval() {
        final Object[] args = new Object[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            args[i] = arguments[i].eval();
        }
        // The name goes to the registry on each evaluation rather than being bound when the node
        // is built.
        return context.call(name, args);
    }
}
