/*
 * A ConstantEvaluator in which every name except the analyzer's variable counts as a constant, so
 * DomainAnalyzer can test whether a subexpression is independent of that variable.
 */
package rus.sketchpad.helpers.expressions.analyze;

import rus.sketchpad.helpers.runtime.RuntimeContext;

final class ConstantChecker extends ConstantEvaluator {
        final DomainAnalyzer analyzer;
        ConstantChecker(DomainAnalyzer analyzer, RuntimeContext context)
        {
            super(context);
            this.analyzer = analyzer;
        }
        @Override
        protected boolean isConstantName(String name) {
            return !analyzer.varName.equals(name);
        }
}
