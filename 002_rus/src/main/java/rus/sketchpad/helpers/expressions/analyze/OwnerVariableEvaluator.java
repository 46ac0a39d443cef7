/*
 * Evaluates as static every variable except the owner's varName, so any use of that variable stops
 * evaluation with StopProcessingException.
 */
package rus.sketchpad.helpers.expressions.analyze;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

final class OwnerVariableEvaluator extends StaticEvaluator {
  final ExpressionDomainVisitor owner;

  OwnerVariableEvaluator(ExpressionDomainVisitor owner, FunctionRegistry registry) {
    super(registry);
    this.owner = owner;
  }

  @Override
  protected boolean isStaticVariable(String name) {
    return !owner.varName.equals(name);
  }
}
