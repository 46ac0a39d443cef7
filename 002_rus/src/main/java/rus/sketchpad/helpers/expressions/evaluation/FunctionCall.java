/*
 * Calls an Invocable with the results of all its argument nodes: on every evaluation it evaluates
 * each node in order into a new array and passes that array as the invoke arguments, without any
 * numeric conversion.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.expressions.Invocable;

final class FunctionCall implements CompiledNode {

    final CompiledNode[] arguments;
    final Invocable function;

    FunctionCall(CompiledNode[] arguments, Invocable function) {
        this.arguments = arguments;
        this.function = function;
    }

    public Object eval() {
        final Object[] args = new Object[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            args[i] = arguments[i].eval();
        }
        return function.invoke(args);
    }
}
