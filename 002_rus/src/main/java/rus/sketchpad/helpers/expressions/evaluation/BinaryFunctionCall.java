/*
 * Calls a two-argument Invocable with the raw results of the first two argument nodes, evaluated
 * in order, and never evaluates any further nodes in the array.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.expressions.Invocable;

final class BinaryFunctionCall implements CompiledNode {

    final Invocable function;
    final CompiledNode[] arguments;

    BinaryFunctionCall(Invocable function, CompiledNode[] arguments) {
        this.function = function;
        this.arguments = arguments;
    }

    public Object eval() {
        return function.invoke(arguments[0].eval(), arguments[1].eval());
    }
}
