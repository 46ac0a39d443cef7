/*
 * A ConstantEvaluator for PiecewiseCollector in which every name except variableName counts as a
 * constant, so conditions such as x < a can be read with a evaluated as a number.
 */
package rus.sketchpad.helpers.expressions.analyze;

import rus.sketchpad.helpers.runtime.RuntimeContext;

final class NonVariableChecker extends ConstantEvaluator {
    final String variableName;
    final PiecewiseCollector outer;
    NonVariableChecker(PiecewiseCollector outer, RuntimeContext context, String variableName)
        {
            super(context);
            this.outer = outer;
            this.variableName = variableName;
        }
        @Override
        protected boolean isConstantName(String name) {
            return !name.equals(variableName);
        }
}
