/*
 * Calls a one-argument Invocable with the raw result of the first argument node; further nodes are
 * never evaluated.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.expressions.Invocable;

final class UnaryFunctionCall implements CompiledNode {

    final Invocable function;
    final CompiledNode[] arguments;

    UnaryFunctionCall(Invocable function, CompiledNode[] arguments) {
        this.function = function;
        this.arguments = arguments;
    }

    public Object eval() {
        return function.invoke(arguments[0].eval());
    }
}
