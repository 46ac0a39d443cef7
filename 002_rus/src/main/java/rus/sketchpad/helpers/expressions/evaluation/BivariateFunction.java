/*
 * Wraps a compiled body as a two-argument DoubleFunction: writes args[0] and args[1] into the
 * shared parameters array the body reads, then evaluates it, ignoring further arguments.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.DoubleFunction;

final class BivariateFunction implements DoubleFunction {

    private final double[] parameters;
    private final CompiledNode body;

    BivariateFunction(double[] parameters, CompiledNode body) {
        this.parameters = parameters;
        this.body = body;
    }

    public double eval(double... args) {
        parameters[0] = args[0];
        parameters[1] = args[1];
        return ExpressionEvaluator.toDouble(body.eval());
    }
}
