/*
 * Exposes a compiled body as a DoubleFunction of any arity by copying the arguments into the
 * shared parameters array that the body reads.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.DoubleFunction;

final class ArgumentsFunction implements DoubleFunction {

    private final double[] parameters;
    private final CompiledNode body;

    ArgumentsFunction(double[] parameters, CompiledNode body) {
        this.parameters = parameters;
        this.body = body;
    }

    public double eval(double... args) {
        // More args than parameters throws IndexOutOfBoundsException, and fewer args leave the
        // later slots holding values from an earlier call.
        System.arraycopy(args, 0, parameters, 0, args.length);
        return ExpressionEvaluator.toDouble(body.eval());
    }
}
