/*
 * Transformation that maps an IntervalSet by walking its stored expression with the analyzer's
 * visitor. The set is passed as visit data, and the result is cast back to IntervalSet.
 */
package rus.sketchpad.helpers.expressions.analyze;

import intervals.IntervalSet;
import rus.sketchpad.helpers.expressions.ExpressionNode;

final class SubstitutionTransform implements Transformation {

  final ExpressionNode expression;

  final ExpressionAnalyzer analyzer;

  SubstitutionTransform(ExpressionAnalyzer analyzer, ExpressionNode expression) {
    this.analyzer = analyzer;
    this.expression = expression;
  }

  public IntervalSet transform(IntervalSet set) {
    return (IntervalSet) expression.accept(analyzer.analyzer, set);
  }
}
