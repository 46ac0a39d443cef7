/*
 * Wraps a compiled body as a one-argument DoubleFunction: each call stores args[0] in slot 0 of
 * the shared parameters array the body reads, then evaluates it.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.DoubleFunction;

final class UnivariateFunction implements DoubleFunction {

    private final double[] parameters;
    private final CompiledNode body;

    UnivariateFunction(double[] parameters, CompiledNode body) {
        this.parameters = parameters;
        this.body = body;
    }

    public double eval(double... args) {
        parameters[0] = args[0];
        return ExpressionEvaluator.toDouble(body.eval());
    }
}
