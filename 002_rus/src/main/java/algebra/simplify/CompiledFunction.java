/*
 * Wraps an expression tree as a DoubleFunction: each eval call binds the arguments, in array
 * order, to the stored variable names on one SimpleEvaluator and then evaluates the tree.
 * importFromContext runs once in the constructor, and because the evaluator is reused, bound
 * variable values persist between calls.
 */
package algebra.simplify;

import rus.sketchpad.helpers.DoubleFunction;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.evaluation.SimpleEvaluator;

/**
 * Хранит ExpressionNode функцию для вычисления значений.
 */
class CompiledFunction implements DoubleFunction {

    final SimpleEvaluator evaluator;
    private final ExpressionNode expression;
    private final String[] variableNames;

    CompiledFunction(ExpressionNode expression, String[] variableNames) {
        this.expression = expression;
        this.evaluator = new SimpleEvaluator();
        this.variableNames = variableNames;

        evaluator.importFromContext();
    }

    @Override
    public double eval(double... args) {
        // args needs at least variableNames.length entries; any extra entries are ignored.
        for (int i = 0; i < variableNames.length; i++) {
            evaluator.setVariable(variableNames[i], args[i]);
        }

        return evaluator.evaluate(expression);
    }
}
